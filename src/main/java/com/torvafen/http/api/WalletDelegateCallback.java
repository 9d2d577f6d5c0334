/*
 * Forwards an HTTP result for wallet calls. It closes the dialog, if one was given, then passes
 * the listener null on failure or the raw reply text on success. All three fields are fixed in the
 * constructor, and a null dialog or listener just skips that step.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WalletDelegateCallback implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final WalletResource resource;

    public WalletDelegateCallback(WalletResource resource, LoadingDialog dialog,
            HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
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
