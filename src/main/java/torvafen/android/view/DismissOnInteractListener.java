/*
 * Dismisses the popup window once its sliding layer reports that it has closed; window must be
 * assigned first.
 */
package torvafen.android.view;

import torvafen.android.libary.view.layout.SlidingLayer;

class DismissOnInteractListener implements SlidingLayer.OnInteractListener {
    SlidingPopupWindow window;

    @Override
    public final void onClosed() {
        window.dismiss();
    }

}
