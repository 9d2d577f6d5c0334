/*
 * Closes the loading dialog, then hands the listener the response text as it arrived on success,
 * or (false, null) on failure; no JSON parsing is done.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadingResource$14 implements HttpUIExecuter.HttpExecuteResult {
    ReadingResource$14(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        // Both branches run only when a listener exists. Without one, the dialog is still
        // dismissed and the result is discarded.
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, result);
            }
        }
    }

}
