/*
 * Closes the optional dialog after an HTTP call, then hands the listener the outcome: null when
 * the call failed, or the raw reply text when it succeeded.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WalletResultForwarder implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final WalletResource resource;

    /**
     * All three values are final and set only here. Passing null for the dialog or the listener
     * makes onHttpResult skip that part.
     */
    public WalletResultForwarder(WalletResource resource, LoadingDialog dialog,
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
