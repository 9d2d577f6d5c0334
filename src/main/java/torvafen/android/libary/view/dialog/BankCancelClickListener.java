/*
 * Dismisses the popupWindow of the BankPopupWindowDialog it was built with whenever the clicked
 * view is tapped.
 */
package torvafen.android.libary.view.dialog;

import android.view.View;

public class BankCancelClickListener implements View.OnClickListener {
    final BankPopupWindowDialog dialog;

    public BankCancelClickListener(BankPopupWindowDialog param) {
        this.dialog = param;
    }

    @Override
    public void onClick(View arg0) {
        this.dialog.popupWindow.dismiss();
    }

}
