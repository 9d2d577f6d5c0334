/*
 * Relays an HTTP result to a listener: the loading dialog, if set, is dismissed first, then the
 * listener gets true with the raw response text, or false with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class WaWaShowResource$10 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String json) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Both fields are filled in by the creator and may be null; with no listener the result is
        // dropped once the dialog is closed.
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, json);
            }
        }
    }
}
