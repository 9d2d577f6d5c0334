/*
 * Closes the loading dialog given by its creator, then forwards the raw response text to the
 * listener, or null when the request failed. quitGroup in ContactUserResourceImpl shows the dialog
 * before sending and passes it here.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class StringResultCallback implements HttpExecuteResult {
    final ContactUserResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener<String> listener;

    public StringResultCallback(ContactUserResourceImpl impl, LoadingDialog dialog, ExecuteResultListener<String> listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isOk, String data) {
        // Closed before the listener is called, on failure as well as success.
        if (dialog != null) dialog.dismissLoading();
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                listener.onHttpResult(isOk, data);
            }
        }
    }

}
