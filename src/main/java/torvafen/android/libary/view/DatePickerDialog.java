/*
 * Wraps the dialog_date_picker layout in a dialog from AlertDialogBuilder, with the picker limited
 * to dates from DateUtil.getEarliestDate up to the time of construction. The picker's text fields
 * are disabled and one inner child is hidden. The confirm button passes the year and a 1-based
 * month to the callback. The back key, outside touches and cancel are all blocked, so only the two
 * buttons close the dialog.
 */
package torvafen.android.libary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.DateUtil;

public class DatePickerDialog {
    private Dialog dialog;

    public DatePickerDialog(Context context, String title, final DialogCallback callback) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        TextView titleText = (TextView) root.findViewById(R.id.title_text);
        // A null title falls back to the dialog_alert_title resource.
        if(title == null) {
            titleText.setText(R.string.dialog_alert_title);
        } else {
            titleText.setText(title);
        }

        final DatePicker datePicker = (DatePicker) root.findViewById(R.id.timepicker);
        // Disabling every nested TextView, EditText included, together with blocking descendant
        // focus, stops the user from typing a date.
        disableTextViews(datePicker);

        // The maximum is the time at construction and does not move while the dialog stays open.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // If the earliest date cannot be read, the error is printed and no minimum is set.
        try {
            datePicker.setMinDate(DateUtil.getEarliestDate().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(datePicker != null) {
            ((ViewGroup)((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }

        dialog = new AlertDialogBuilder(context).
                setView(root).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null)
                            callback.onDateSet(datePicker.getYear(), datePicker.getMonth()+1);
                    }
                }).
                setNegativeButton("取消", null).
                create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the back key; every other key goes on as
                // normal.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Recurses through nested ViewGroups and disables every TextView it finds.
     */
    private void disableTextViews(ViewGroup viewRoot) {
        int count = viewRoot.getChildCount();
        for(int i=0; i<count; i++) {
            View child = viewRoot.getChildAt(i);
            if(child instanceof TextView) {
                child.setEnabled(false);
            } else if(child instanceof ViewGroup) {
                disableTextViews((ViewGroup)child);
            }
        }
    }

    public final void show() {
        // Does nothing if no dialog was built.
        if(dialog != null)
            dialog.show();
    }

    public interface DialogCallback {
        void onDateSet(int year, int month);
    }
}
