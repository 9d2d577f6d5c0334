/*
 * Passes a finished request's text to the listener without parsing, first dismissing the loading
 * dialog if set. On failure it sends false with null; on success, true with the body.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class DialogStringCallbackG implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String rawContent) {
        if (dialog != null) {
            dialog.dismissLoading();;
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, rawContent);
            }
        }
    }
}
