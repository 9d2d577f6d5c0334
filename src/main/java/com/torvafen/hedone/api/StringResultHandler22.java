/*
 * Gives postNewChildRecord's listener the raw response text with true, or false with null on
 * failure; no parsing happens here.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class StringResultHandler22 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public StringResultHandler22(final ChildRecordResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        // The dialog is fixed to null, matching postNewChildRecord, which shows no loading dialog
        // before sending the request.
        this.loadingDialog = null;
        this.listener = listener;
    }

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
