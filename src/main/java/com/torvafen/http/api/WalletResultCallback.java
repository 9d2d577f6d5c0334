/*
 * Relays a finished HTTP call to its caller. The dialog, if given, is closed first, then the
 * listener gets false with null, or true with the unparsed reply text.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WalletResultCallback implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final WalletResource resource;

    /**
     * Fixes the resource, dialog and listener for the life of the callback. Either the dialog or
     * the listener may be null, which only skips its step.
     */
    public WalletResultCallback(WalletResource resource, LoadingDialog dialog,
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
