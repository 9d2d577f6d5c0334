/*
 * Builds, without showing, a dialog with a title and a 24-hour TimePicker; the caller shows it
 * through the public dialog field. Its confirm button closes the dialog and passes the picker's
 * hour and minute to the callback, and its cancel button has no listener. The picker's inner text
 * views are disabled and its descendants kept from taking focus, so the time cannot be typed. Back
 * and outside touches do not close the dialog.
 */
package torvafen.android.libary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import torvafen.android.libary.R;

public class TimePickerDialog {
    
    public Dialog dialog;
    
    public TimePickerDialog(Activity activity ,  String title , final DialogCallback callback){

        View viewInput = LayoutInflater.from(activity).inflate(R.layout.dialog_time_picker, null);
        TextView titleText = (TextView) viewInput.findViewById(R.id.title_text);
        titleText.setText(title);
        
        final TimePicker timePicker = (TimePicker) viewInput.findViewById(R.id.timepicker);
        
        //设置为24小时制
        timePicker.setIs24HourView(true);
        
        //禁用其中的文本
        disableTextViews(timePicker);
        //禁用时间编辑功能
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        
        dialog = new AlertDialogBuilder(activity).setView(viewInput)
                .setPositiveButton("确定"  , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog ,  int which) {
                        dialog.dismiss();
                        // With a null callback the button only closes the dialog.
                        if(callback != null)
                            callback.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener()
        {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode,
              KeyEvent event) { 
            // Returning true consumes Back, so it never closes the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK ) {    
                return true;
            }else {
                return false; //默认返回 false
            }
            
          }
        });
        
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
     /**
     * 递归禁用TextView
     * @param vg
     */
    private void disableTextViews(ViewGroup vg)
    {
        // Walks the view tree depth first, disabling every TextView it meets (EditText included,
        // as it extends TextView) and recursing into every other ViewGroup.
        final int count = vg.getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View v = vg.getChildAt(i);
            if (v instanceof TextView)
            {
                v.setEnabled(false);
            }
            else if (v instanceof ViewGroup)
            {
                disableTextViews((ViewGroup) v);
            }
        }
    }

    public interface DialogCallback {
        public void onTimeSet(int hour , int minute);
    }

}
