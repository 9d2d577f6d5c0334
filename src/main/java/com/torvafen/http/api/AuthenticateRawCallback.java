/*
 * Relays an HTTP result to a listener without parsing: it closes the loading dialog if one is set,
 * then sends false with null, or true with the raw message string.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class AuthenticateRawCallback implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean status, String message) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // A failed call gives the listener null, never the error text.
            if (!status) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, message);
        }
    }
}
