/*
 * Passes the HTTP outcome to the listener without parsing: success delivers the response String
 * and failure delivers null. A supplied loading dialog is dismissed first.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$21 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$21(LiveCastResourceImpl impl, LoadingDialog dialog, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        this.loadingDialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        // Either collaborator may be null; a null listener still lets the dialog close above.
        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, msg);
            }
        }
    }
}
