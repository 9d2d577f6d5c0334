/*
 * On click, writes into the dialog's displayView the value adapter.b returns for the wheel's
 * current item, turned into a String, then closes the popup window.
 */
package torvafen.android.libary.view.dialog;

import android.view.View;
import android.widget.TextView;

public class BankConfirmClickListener implements View.OnClickListener {
    final BankPopupWindowDialog dialog;

    public BankConfirmClickListener(BankPopupWindowDialog param) {
        this.dialog = param;
    }

    @Override
    public void onClick(View arg0) {
        TextView textView = this.dialog.displayView;
        textView.setText(new StringBuffer().append(this.dialog.adapter
                .b(this.dialog.wheelView.getCurrentItem())).toString());
        this.dialog.popupWindow.dismiss();
    }

}
