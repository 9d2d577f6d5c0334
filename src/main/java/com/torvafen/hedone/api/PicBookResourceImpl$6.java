/*
 * Completion callback that closes any loading dialog and then forwards the unparsed response
 * string to the listener on success, or false with null on failure.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PicBookResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Both fields are optional; a null dialog or listener is simply skipped.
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
