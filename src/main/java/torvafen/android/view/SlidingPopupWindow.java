/*
 * Popup whose SlidingLayer opens 200 ms after the window is shown; slidingLayer must be set before
 * showAtLocation. InteractedToggleListener sets wasInteracted when it closes the layer.
 */
package torvafen.android.view;

import android.view.View;
import android.widget.PopupWindow;

import torvafen.android.libary.view.layout.SlidingLayer;

public class SlidingPopupWindow extends PopupWindow {

    public interface SlidingPopupClosedListener {
    }

    SlidingLayer slidingLayer;

    boolean wasInteracted;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        slidingLayer.postDelayed(new Runnable() {

            @Override
            public void run() {
                slidingLayer.openLayer();
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
