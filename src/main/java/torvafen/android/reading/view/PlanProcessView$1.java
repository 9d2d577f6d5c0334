/*
 * Click handler that hands its url field and the clicked view's context to NativeUrlParser.
 */
package torvafen.android.reading.view;

import android.view.View;

import torvafen.android.util.NativeUrlParser;

class PlanProcessView$1 implements View.OnClickListener {
    String url;

    @Override
    public void onClick(View v) {
        NativeUrlParser.handleUrl(v.getContext(), this.url, null);
    }
}
