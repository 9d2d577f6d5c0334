/*
 * Shows a message with an optional title and up to three buttons (ok, cancel, neutral) as a
 * DialogFragment; each button dismisses the dialog and then runs its optional callback. Every
 * static show method funnels into showWithButtons, which replaces any fragment tagged
 * "dialog_prompt", packs the texts and button-label resource ids into the arguments Bundle and
 * sets the callbacks directly on the instance. The overridden setArguments copies the Bundle into
 * fields. onCreateDialog inflates the layout, sets the window to 85% of the screen width and wires
 * each button whose label id is positive. The Back key and touches outside do not close it.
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import torvafen.android.libary.R;

/**
 * 
 * <p>
 * 弹出对话框
 * </p>
 *
 */
public class PromptDialog extends DialogFragment {
    /** title*/
    private CharSequence title;
    /** 文本内容 */
    private CharSequence content;
    /** 对齐方式 默认居中  */
    private int contentGravity;
    /** 确认按钮文字 */
    private int okButtonText;
    /** 取消按钮文字 */
    private int cancelButtonText;
    /** 中立按钮文字 */
    private int neutralButtonText;
    /** 弹出框 */
    private Dialog dialog;

    /**
     * 确认按钮的点击回调
     */
    public DialogCallback okCallback;
    /**
     * 取消按钮的点击回调
     */
    private DialogCallback cancelCallback;
    /**
     * 中立按钮的点击回调
     */
    private DialogCallback neutralCallback;

    private TextView contentView , okButton , cancelButton , neutralButton;


    /**
     * <p>
     * 显示确认对话框
     * </p>
     *
     * @param manager manager
     * @param okCallback okCallback 确认按钮的点击回调
     * @param cancelCallback cancelCallback 取消按钮的点击回调
     * @param title title
     * @param content 弹出内容
     * @param okText 确认按钮文字
     * @param cancelText 取消按钮文字
     * @return PromptDialog
     */
    public static PromptDialog showDialog(FragmentManager manager, DialogCallback okCallback, DialogCallback cancelCallback, CharSequence title, CharSequence content,
            int okText, int cancelText) {
        // Passing -1 as the neutral label hides that button, since only positive ids are shown.
        return showWithButtons(manager, okCallback, cancelCallback, title, content, okText, cancelText, Gravity.CENTER,-1, null);
    }

    /**
     * <p>
     * 显示消息对话框
     * </p>
     *
     * @param manager manager
     * @param title title
     * @param content 弹出内容
     * @param okText 确认按钮文字
     * @return PromptDialog
     */
    public static PromptDialog showMessage(FragmentManager manager, CharSequence title, CharSequence content, int okText) {
        // Only the ok button appears, and with no callback it just closes the dialog.
        return showWithButtons(manager, null, null, title, content, okText, -1, Gravity.CENTER,-1, null);
    }
    /**
     * <p>
     * 显示确认对话框
     * </p>
     *
     * @param manager manager
     * @param okCallback okCallback 确认按钮的点击回调
     * @param title title
     * @param content 弹出内容
     * @param okText 确认按钮文字
     * @param cancelText 取消按钮文字
     * @return PromptDialog
     */
    public static PromptDialog showWithCallback(FragmentManager manager, DialogCallback okCallback, CharSequence title, CharSequence content, int okText, int cancelText) {
        // The cancel button closes the dialog without running any callback.
        return showWithButtons(manager, okCallback, null, title, content, okText, cancelText, Gravity.CENTER,-1, null);
    }

    /**
     * <p>
     * 显示消息对话框
     * </p>
     *
     * @param manager manager
     * @param okCallback okCallback  确认按钮的点击回调
     * @param title title
     * @param content 弹出内容
     * @param okText 确认按钮文字
     * @return PromptDialog
     */
    public static PromptDialog showWithOkText(FragmentManager manager, DialogCallback okCallback, CharSequence title, CharSequence content, int okText) {
        return showWithButtons(manager, okCallback, null, title, content, okText, -1, Gravity.CENTER,-1, null);
    }
    
    /**
     * <p>
     * 显示确认对话框
     * </p>
     *
     * @param manager manager
     * @param okCallback okCallback  确认按钮的点击回调
     * @param title title
     * @param content 弹出内容
     * @return PromptDialog
     */
    public static PromptDialog showConfirm(FragmentManager manager, DialogCallback okCallback, CharSequence title, CharSequence content) {
        // Labels come from the R.string.ok and R.string.cancel resources.
        return showWithButtons(manager, okCallback, null, title, content, R.string.ok, R.string.cancel, Gravity.CENTER,-1, null);
    }
    
    /**
     * <p>
     * 显示消息对话框
     * </p>
     *
     * @param manager manager
     * @param title title
     * @param content 弹出内容
     * @return PromptDialog
     */
    public static PromptDialog showSimpleConfirm(FragmentManager manager, CharSequence title, CharSequence content) {
        return showWithButtons(manager, null, null, title, content, R.string.ok, -1, Gravity.CENTER,-1, null);
    }

    
    /**
     * <p>
     * 左对齐确认对话框
     * </p>
     *
     * @param manager manager
     * @param okCallback okCallback  确认按钮的点击回调
     * @param cancelCallback cancelCallback 取消按钮的点击回调
     * @param title title
     * @param content 弹出内容
     * @param okText 确认按钮文字
     * @param cancelText 取消按钮文字
     * @return PromptDialog
     */
    public static PromptDialog showLeftAligned(FragmentManager manager, DialogCallback okCallback, DialogCallback cancelCallback, CharSequence title, CharSequence content, int okText, int cancelText) {
        // Gravity.LEFT aligns the content text left; the other shortcuts use Gravity.CENTER.
        return showWithButtons(manager, okCallback, cancelCallback, title, content, okText, cancelText, Gravity.LEFT,-1, null);
    }

    /**
     * <p>
     * 显示带中立按钮的对话框
     * </p>
     *
     * @param manager manager
     * @param okCallback okCallback  确认按钮的点击回调
     * @param cancelCallback cancelCallback 取消按钮的点击回调
     * @param title title
     * @param content 弹出内容
     * @param okText 确认按钮文字
     * @param cancelText 取消按钮文字
     * @param contentTextGravity 对齐方式
     * @param neutralButtonText 中立按钮文字
     * @param neutralButtonCallback 中立按钮的点击回调
     * @return PromptDialog
     */
    public static PromptDialog showWithButtons(FragmentManager manager, DialogCallback okCallback, DialogCallback cancelCallback, CharSequence title, CharSequence content,
            int okText, int cancelText,int contentTextGravity,int neutralButtonText,DialogCallback neutralButtonCallback) {
        // Stays null, and is returned as null, when manager is null or any step below throws, so
        // callers must check the result.
        PromptDialog promptDialog = null;
        if (null != manager) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                Fragment prev = null;
                try {
                    // A NullPointerException here is treated as if no earlier dialog existed.
                    prev = manager.findFragmentByTag("dialog_prompt");
                } catch (NullPointerException e) {
                    prev = null;
                }
                if (null != prev) {
                    // Removing the previous dialog in the same transaction that adds the new one
                    // keeps at most one prompt under this tag.
                    ft.remove(prev);
                }
                promptDialog = new PromptDialog();
                Bundle args = new Bundle();
                args.putCharSequence("title", title);
                args.putCharSequence("content", content);
                args.putInt("contentTextGravity", contentTextGravity);
                args.putInt("okButtonText", okText);
                args.putInt("cancelButtonText", cancelText);
                args.putInt("neutralButtonText", neutralButtonText);
                // Because setArguments is overridden, this call also fills title, content, gravity
                // and the three label ids.
                promptDialog.setArguments(args);
                // Callbacks live only in fields, not in the Bundle, so an instance rebuilt from
                // the arguments alone has none and its buttons only close the dialog.
                promptDialog.okCallback = okCallback;
                promptDialog.cancelCallback = cancelCallback;
                promptDialog.neutralCallback = neutralButtonCallback;
                ft.add(promptDialog, "dialog_prompt");
                // commitAllowingStateLoss lets showing succeed even after the activity has saved
                // its state, in which case this transaction can be lost when that state is
                // restored.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                promptDialog = null;
            }
        }
        return promptDialog;
    }

    /**
     * Dialog按钮的点击回调
     */
    public interface DialogCallback {
        /** 点击按钮 */
        public void onConfirm();
    }

    /**
     * Reads every key with getInt defaults, so a missing label id becomes 0, which onCreateDialog
     * treats like -1 for cancel and neutral and replaces with R.string.ok for ok; a missing
     * gravity becomes 0, which is Gravity.NO_GRAVITY.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.title = args.getCharSequence("title");
        this.content = args.getCharSequence("content");
        this.contentGravity = args.getInt("contentTextGravity");
        this.okButtonText = args.getInt("okButtonText");
        this.cancelButtonText = args.getInt("cancelButtonText");
        this.neutralButtonText = args.getInt("neutralButtonText");
    }
    
    /**
     * Returns null when the fragment is not attached to an activity; otherwise it returns the one
     * Dialog this instance builds.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) { 
        Dialog result = null;
        Activity activity = getActivity();
        if (null != activity) {
            
            View viewInput = LayoutInflater.from(activity).inflate(R.layout.dialog_prompt, null);
            
            TextView titleText = (TextView) viewInput.findViewById(R.id.title_text);
            // Only a null title hides the title row; an empty one still shows it.
            if (title == null) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText( title );
            }
            
            contentView = (TextView)  viewInput.findViewById(R.id.input_dialog_prompt_content);
            contentView.setText(content);
            contentView.setGravity(contentGravity);
            okButton = (TextView) viewInput.findViewById(R.id.input_dialog_prompt_ok);
            cancelButton = (TextView)  viewInput.findViewById(R.id.input_dialog_prompt_cancel);
            neutralButton = (TextView) viewInput.findViewById(R.id.input_dialog_prompt_neutralButton);

            okButton.setVisibility(View.VISIBLE);
            // Any non-positive id, including -1 and a missing 0, falls back to R.string.ok, so the
            // ok button always has a label.
            if(okButtonText <= 0){
                okButtonText = R.string.ok;
            }
            // The Dialog is built only once per instance; a later call returns it as already
            // wired, and the view inflated on that call is not attached to it.
            if(null == dialog) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(viewInput);

                Window window = dialog.getWindow();
                Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams mParams = window.getAttributes();
                // For example a 1080px-wide display gives a 918px-wide dialog.
                mParams.width = (int) (mDisplay.getWidth() * 0.85);
                window.setAttributes(mParams);

                // Cancel and neutral are made visible and wired only for positive ids; otherwise
                // they keep whatever visibility the layout gives them.
                if(cancelButtonText > 0) {
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText( getResources().getString(cancelButtonText));
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the callback runs, in each of the
                            // three buttons.
                            dialog.dismiss();
                            if(cancelCallback != null){
                                cancelCallback.onConfirm();
                            }
                        }
                    });
                }

                if(neutralButtonText > 0) {
                    neutralButton.setVisibility(View.VISIBLE);
                    neutralButton.setText( getResources().getString(neutralButtonText));
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if(neutralCallback != null){
                                neutralCallback.onConfirm();
                            }
                        }
                    });
                }

                okButton.setText( getResources().getString(okButtonText));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(okCallback != null){
                            okCallback.onConfirm();
                        }
                    }
                });

                // These two calls already stop Back and outside touches from cancelling; the key
                // listener also consumes the Back key so the dialog does not handle it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false; // 默认返回 false
                        }
                    }
                });
            }
            result = dialog;

        }
        return result;
    }

}
