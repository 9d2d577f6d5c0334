/*
 * Opens the agreement page of the configured server in a web view when clicked, using a title
 * string taken from the register screen.
 */
package torvafen.android.activity;

import android.view.View;

import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.parent.R;

final class AgreementClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    AgreementClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // The URL is built at click time, so it follows any later change to the static
        // DEFAULT_SERVER_ADDR, such as the one LoginActivity makes.
        WebViewActivity.startWithTitle(activity, "http://"
                + UrisServerDefine.DEFAULT_SERVER_ADDR +
                "/xieyi/", activity.getString(R.string.w2));
    }
}
