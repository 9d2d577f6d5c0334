/*
 * Closes the bank popup on the ACTION_DOWN of the Back key and ignores every other key and action.
 * It returns false in every case, so the key event is never consumed and still reaches other
 * handlers.
 */
package torvafen.android.libary.view.dialog;

import android.view.KeyEvent;
import android.view.View;

public class BankKeyListener implements View.OnKeyListener {
    final BankPopupWindowDialog dialog;

    public BankKeyListener(BankPopupWindowDialog param) {
        this.dialog = param;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.dialog.popupWindow.dismiss();
            }
        }
        return false;
    }

}
