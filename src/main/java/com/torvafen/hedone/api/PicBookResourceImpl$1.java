/*
 * Completion callback for an HTTP call: it closes the loading dialog, then hands the raw response
 * text to the listener on success, or false and null on failure.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PicBookResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Both fields may stay null, and each is checked before use, so the callback also works
     * without a dialog or a listener.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String value) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {//服务端错, 返回空, onHttpResult(false, null)
                listener.onHttpResult(false, null);
            } else {//返回成功
                listener.onHttpResult(true, value);
            }
        }
    }
}
