/*
 * Forwards an HTTP result to a listener after dismissing any loading dialog: the raw response text
 * on success, null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class WaWaShowResource$35 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String json) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Without a listener nothing is reported, but the dialog is still dismissed above.
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, json);
            }
        }
    }
}
