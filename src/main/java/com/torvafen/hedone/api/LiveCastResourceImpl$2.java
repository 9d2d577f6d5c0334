/*
 * Hides an optional loading dialog and then reports the request outcome to the listener, giving
 * the unparsed response String on success and null on failure.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$2 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$2(LiveCastResourceImpl impl, LoadingDialog dialog, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        this.loadingDialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        // Dismissal comes first and runs for both outcomes, so the dialog is closed before the
        // listener is called.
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
