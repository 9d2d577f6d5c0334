/*
 * Takes an HTTP result, closes the dialog if one is present, and relays it to the listener. A
 * failure carries null, and a success carries the reply text as received.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WalletResultRelay implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final WalletResource resource;

    /**
     * Stores the resource, dialog and listener once. A null dialog or listener is allowed and
     * simply turns off that step.
     */
    public WalletResultRelay(WalletResource resource, LoadingDialog dialog,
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
