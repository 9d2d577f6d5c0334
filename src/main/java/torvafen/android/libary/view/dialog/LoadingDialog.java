/*
 * Keeps at most one ProgressDialog at a time. showLoading closes any open dialog and opens a new
 * indeterminate one that cannot be cancelled. dismissLoading closes it and clears the reference.
 * The progressDialog field is the shared state: it is non-null from showLoading until
 * dismissLoading runs. The back key also goes through dismissLoading, so the field is cleared
 * however the dialog closes.
 */
package torvafen.android.libary.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import torvafen.android.libary.R;

public class LoadingDialog {

    /**
     * Loading 弹出框
     */
    public ProgressDialog progressDialog;

    /**
     * Keeps the last non-null text given to showLoading, or whatever updateMessageContent was
     * given.
     */
    public String message;

    private Context context;

    public LoadingDialog(Context context) {
        super();
        this.context = context;
    }

    /**
     * 显示加载窗口，采用默认的 loading 字符串资源作为消息
     */
    public final void showDefaultLoading() {
        // With a null context nothing is shown and the call does nothing.
        if (context != null) {
            showLoading(context.getResources().getString(R.string.loading));
        }
    }

    /**
     * 显示加载窗口，每次调用都会关闭已有的加载对话框并新建一个；
     * 对话框不可被取消，只可以按后退键关闭。
     *
     * @param message 显示窗口消息内容
     */
    public final void showLoading(CharSequence message) {
        // Closing the old dialog first stops two loading dialogs from stacking when showLoading is
        // called twice in a row.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The dialog shows the argument itself, not this field. showLoading(null) after
        // showLoading("A") keeps message as "A" but opens a dialog with no text.
        if (message != null) {
            this.message = message.toString();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        // Because the dialog cannot cancel itself, the back key only closes it through the key
        // listener below, which also resets the field.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setTitle("");
        progressDialog.setMessage(message);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The listener sees both the down and the up event of the back key. The second
                // call finds progressDialog null and does nothing. Returning true consumes the
                // key, and other keys go on to default handling.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // 按后退按钮取消加载窗口
                    dismissLoading();
                    return true;
                }
                return false;
            }
        });
        // If show throws, the error is logged and swallowed, and progressDialog keeps the unshown
        // dialog until the next dismissLoading or showLoading.
        try {
            progressDialog.show();
        } catch (Exception e) {
            Log.w("UI", "activity may finished", e);
        }
    }

    /** Other names callers use for showDefaultLoading. */
    public final void showLoading() {
        showDefaultLoading();
    }

    public final void show() {
        showDefaultLoading();
    }

    public final void showDialog() {
        showDefaultLoading();
    }

    /** Replaces the text of the open dialog, if any. */
    public final void updateMessageContent(String messageContent) {
        // The text is stored even when no dialog is open.
        message = messageContent;
        if (progressDialog != null) {
            progressDialog.setMessage(messageContent);
        }
    }

    /** Other names callers use for dismissLoading. */
    public final void dismiss() {
        dismissLoading();
    }

    public final void hideLoading() {
        dismissLoading();
    }

    public final void hideDialog() {
        dismissLoading();
    }

    public final void dismissDialog() {
        dismissLoading();
    }

    public final void close() {
        dismissLoading();
    }

    /**
     * 取消加载窗口
     */
    public final void dismissLoading() {
        // The null check makes repeated calls harmless, and the field is cleared even when dismiss
        // throws.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.w("UI", "activity may finished", e);
            }
            progressDialog = null;
        }
    }

}
