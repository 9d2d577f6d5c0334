/*
 * On click, animates the window's sliding layer closed without marking the popup as interacted
 * with.
 */
package torvafen.android.view;

import android.view.View;

class SlidingToggleListener implements android.view.View.OnClickListener {
    SlidingPopupWindow window;

    @Override
    public void onClick(View v) {
        window.slidingLayer.closeLayer(true, false);
    }
}
