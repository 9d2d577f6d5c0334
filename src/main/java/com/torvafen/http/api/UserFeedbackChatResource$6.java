/*
 * Relays an HTTP outcome to a listener after dismissing any loading dialog, and forwards the raw
 * response string only on success.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserFeedbackChatResource$6 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if(this.dialog != null) {
            this.dialog.dismissLoading();
        }

        if(this.listener != null) {
            if(!success) {
                // On failure the body is dropped, so (false, "text") reaches the listener as
                // (false, null).
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, result);
            }

        }
    }
}
