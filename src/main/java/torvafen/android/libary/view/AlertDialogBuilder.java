/*
 * AlertDialog.Builder whose create attaches a show listener. The listener gives the positive and
 * negative buttons a shared background drawable and black_80 text. The styling waits until show
 * because the dialog's buttons are not available before then.
 */
package torvafen.android.libary.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import torvafen.android.libary.R;

public class AlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Kept to resolve the drawable and color when the dialog is shown.
     */
    private final Context context;

    public AlertDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public AlertDialog create() {
        AlertDialog alertDialog = super.create();
        // A later setOnShowListener on the returned dialog replaces this one and drops the
        // styling.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnNegative = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button btnPositive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                // getButton gives null for a button the builder never set, so each button is
                // styled only if present.
                if (btnNegative != null) {
                    btnNegative.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.dialog_button_background));
                    btnNegative.setTextColor(context.getResources().getColor(R.color.black_80));
                    btnNegative.invalidate();
                }
                if (btnPositive != null) {
                    btnPositive.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.dialog_button_background));
                    btnPositive.setTextColor(context.getResources().getColor(R.color.black_80));
                    btnPositive.invalidate();
                }
            }
        });
        return alertDialog;
    }

}
