/*
 * Dialog fragment with a text field and send and cancel actions. show() replaces any dialog
 * already tagged dialog_input with a new one in a single transaction and then attaches the
 * callback. Send passes the field's text to that callback, and both actions dismiss the dialog.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import torvafen.android.activity.R;

public class InputWeekSummaryDialog extends DialogFragment {

    /**
     * Held only as a field and not in the arguments, so a recreated fragment has no callback and
     * send just dismisses.
     */
    private InputCallback callback;
    private EditText editText;

    public interface InputCallback {
        void onInputConfirmed(String inputString);
    }

    public static DialogFragment show(FragmentManager fm, InputCallback cb) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog_input");
        if (prev != null) {
            ft.remove(prev);
        }
        InputWeekSummaryDialog dialog = new InputWeekSummaryDialog();
        dialog.show(ft, "dialog_input");
        // The callback is set after show() commits the transaction; the send button reads it only
        // when clicked.
        dialog.callback = cb;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity act = getActivity();

        // Returns null when the fragment is not attached to an activity.
        if (act == null)
            return null;
        final Dialog customDialog = new Dialog(act);

        LayoutInflater inflater = LayoutInflater.from(act);
        View dlgview = inflater.inflate(R.layout.dialog_weeksummary_input_reply, null);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(dlgview);

        editText = (EditText) dlgview.findViewById(R.id.mEditTextView);
        TextView mCancleTextView = (TextView) dlgview.findViewById(R.id.mCancleTextView);
        TextView mSendTextView = (TextView) dlgview.findViewById(R.id.mSendTextView);
        mSendTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The text is passed as entered, which can be an empty string.
                    callback.onInputConfirmed(editText.getText().toString());
                }
                customDialog.dismiss();
            }
        });
        
        mCancleTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(true);
        return customDialog;
    }
}
