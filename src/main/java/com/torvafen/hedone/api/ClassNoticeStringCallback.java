/*
 * Closes the optional loading dialog after a request and forwards the outcome, giving null on
 * failure and the response text as received on success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求call back
 */
class ClassNoticeStringCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * There is no constructor, so these fields are set directly and either may be left null.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener == null) {
            return;
        }

        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, data);
        }
    }
}
