/*
 * On click, marks the sliding popup as interacted with and then animates its sliding layer closed.
 */
package torvafen.android.view;

import android.view.View;

class InteractedToggleListener implements android.view.View.OnClickListener {
    SlidingPopupWindow window;

    @Override
    public void onClick(View v) {
        window.wasInteracted = true;
        window.slidingLayer.closeLayer(true, false);
    }
}
