/*
 * Closes the popup when a touch is released at a y above the anchor view's top. With the anchor's
 * top at 600, a release at y 400 closes it and one at 700 does not. Returning true consumes every
 * touch event.
 */
package torvafen.android.libary.view.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击银行卡取消事件
 */
public class BankOutsideTouchListener implements View.OnTouchListener {
    final BankPopupWindowDialog dialog;
    final View anchorView;

    public BankOutsideTouchListener(BankPopupWindowDialog param, View view) {
        this.dialog = param;
        this.anchorView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = this.anchorView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
            this.dialog.popupWindow.dismiss();
        }
        return true;
    }

}
