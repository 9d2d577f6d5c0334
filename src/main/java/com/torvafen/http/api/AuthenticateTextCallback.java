/*
 * Relays an HTTP result to a listener as plain text: it closes the loading dialog if one is set,
 * then sends false with null, or true with the message unchanged.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class AuthenticateTextCallback implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean status, String message) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // With no listener set, only the dialog dismissal takes effect.
        if (listener != null) {
            if (!status) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, message);
        }
    }
}
