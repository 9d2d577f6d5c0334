/*
 * Shows a non-cancelable text-input dialog whose title, prompt and starting text come from the
 * fragment arguments, and passes the entered text to a callback when OK is pressed.
 * showInputDialog builds the arguments, replaces any dialog already shown under the same tag and
 * attaches the callback. setArguments copies the arguments into fields that onCreateDialog then
 * reads to fill the inflated layout. Cancel only dismisses.
 */
package torvafen.android.libary.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import torvafen.android.libary.R;

public class InputDialog extends DialogFragment {

    private int      titleResource;
    private int      contentResource;
    private String   initText;
    private int      inputType;

    private EditText inputEditText;
    private TextView promptTextView;

    /**
     * Held only in a field, not in the arguments, so an instance that never got one has none; the
     * OK handler checks for null.
     */
    private InputCallback  callback;

    /**
     *  显示对话框.
     * @param manager   fragment管理器
     * @param callback  点击确定后接收输入内容的回调
     * @param displayTextStr    输入框初始文本
     * @param titleStr          标题
     * @param promptStr          输入框提示
     * @return 对话框fragment
     */
    public static DialogFragment showInputDialog(final FragmentManager manager, InputCallback callback, String displayTextStr, int titleStr, int promptStr) {
        // Any earlier dialog with the same tag is removed in the same transaction that shows the
        // new one, so this method never stacks two.
        final FragmentTransaction ft = manager.beginTransaction();
        final Fragment prev = manager.findFragmentByTag("dialog_input");
        if (prev != null) {
            ft.remove(prev);
        }


        final Bundle args = new Bundle();
        args.putInt("titleResource", titleStr);
        args.putInt("contentResource", promptStr);
        args.putString("initText", displayTextStr);
        // This method always requests plain-text input.
        args.putInt("inputType", InputType.TYPE_CLASS_TEXT);

        InputDialog dialog = new InputDialog();
        dialog.setArguments(args);
        dialog.show(ft,"dialog_input");
        // Assigning after show still works because show commits the transaction asynchronously, so
        // onCreateDialog has not run yet.
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The fields mirror the Bundle on each setArguments call; a null bundle throws here, and
        // missing keys read as 0 or null.
        titleResource = bundle.getInt("titleResource");
        contentResource = bundle.getInt("contentResource");
        initText = bundle.getString("initText");
        inputType = bundle.getInt("inputType");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View contentView = inflater.inflate(R.layout.dialog_input, null);
            TextView displayTextView = (TextView) contentView.findViewById(R.id.title_text);
            // A zero title resource leaves the layout's own title text.
            if (titleResource != 0){
                displayTextView.setText(titleResource);
            }

            inputEditText = (EditText) contentView.findViewById(R.id.input_dialog_text);
            promptTextView = (TextView) contentView.findViewById(R.id.input_dialog_prompt_content);
            promptTextView.setText(contentResource);
            inputEditText.setInputType(inputType);
            inputEditText.setText(initText);
            final Dialog dialog = new AlertDialogBuilder(activity).setView(contentView)
                           .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (callback != null) {
                                callback.onInputEntered(inputEditText.getText().toString());
                            }
                        }
                    }
                    ).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                     }).create();
            // The fragment and the dialog are both non-cancelable and outside touches are ignored,
            // so only the two buttons close it.
            setCancelable(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // No window title, since the layout supplies its own title view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            return dialog;
        } else {
            // Without an attached activity no dialog is built.
            return null;
        }
    }

    public interface InputCallback {
        void onInputEntered(String inputText);
    }
}
