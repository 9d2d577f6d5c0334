/*
 * Sends the raw response text to the listener with true, or false with null on failure, after
 * dismissing an optional loading dialog.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class StringResultHandler17 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Both start null until package code assigns them; without a listener nothing is reported.
     */
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
