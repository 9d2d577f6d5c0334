/*
 * Passes an HTTP result to a listener, with no dialog involved. The constructor always sets the
 * dialog to null, so only the listener step can run: success gives the raw reply text, failure
 * gives null, and a null listener makes the call do nothing.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WalletListenerCallback implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final WalletResource resource;

    public WalletListenerCallback(WalletResource resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isSuccess, String content) {
        if (null != dialog) {
            dialog.dismissLoading();
        }
        if (null != listener) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, content);
        }
    }

}
