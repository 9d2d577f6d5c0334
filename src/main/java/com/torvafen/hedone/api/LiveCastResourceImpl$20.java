/*
 * Forwards an HTTP outcome to a listener, as raw text on success or null on failure, after
 * dismissing an optional loading dialog.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

class LiveCastResourceImpl$20 implements HttpExecuteResult {
    LoadingDialog loadingDialog = null;
    /**
     * Starts null and is package-private; until it is assigned, no result is delivered.
     */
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
