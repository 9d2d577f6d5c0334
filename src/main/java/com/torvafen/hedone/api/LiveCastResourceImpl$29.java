/*
 * Callback used by leave. The constructor fixes both the dialog and the listener to null, and
 * since both are final, onHttpResult takes neither branch and the caller of leave receives no
 * notification of the result.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$29 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$29(LiveCastResourceImpl impl) {
        this.resourceImpl = impl;
        this.loadingDialog = null;
        this.listener = null;
    }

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
