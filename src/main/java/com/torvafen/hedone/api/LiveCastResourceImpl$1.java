/*
 * Relays an HTTP outcome to a listener after dismissing an optional loading dialog, passing the
 * raw response text through unchanged on success and null on failure.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

class LiveCastResourceImpl$1 implements HttpExecuteResult {
    /**
     * Both fields are package-private and start null, so nothing is dismissed or notified unless
     * same-package code assigns them before the callback runs.
     */
    LoadingDialog loadingDialog = null;
    ExecuteResultListener listener = null;

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, msg);
            }
        }
    }
}
