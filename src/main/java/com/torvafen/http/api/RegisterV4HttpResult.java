/*
 * Hides the loading dialog once the request ends, then hands the listener (true, response text) or
 * (false, null).
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class RegisterV4HttpResult implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Both fields start null; package code must assign them, since no constructor does.
     */
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, response);
            }
        }
    }
}
