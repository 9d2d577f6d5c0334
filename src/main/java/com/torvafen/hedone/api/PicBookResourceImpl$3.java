/*
 * Completion callback that closes any loading dialog, then passes the response string unchanged to
 * the listener when the call succeeds, or false and null when it fails.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PicBookResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Either field may be left null; each is checked before use, so neither is required.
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
