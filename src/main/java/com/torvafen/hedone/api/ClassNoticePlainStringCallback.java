/*
 * Closes the optional loading dialog and passes on the outcome, giving null on failure and the
 * unmodified response string on success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求call back
 */
class ClassNoticePlainStringCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * These are assigned directly since there is no constructor, and either may be null.
     */
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog dialog;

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
