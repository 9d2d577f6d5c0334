/*
 * Forwards the response text unchanged: (true, response) on success, (false, null) on failure. A
 * set loading dialog is dismissed before the listener is called, and with no listener the result
 * is dropped.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChatMsgResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    ChatMsgResourceImpl$4() {
    }

    public void onHttpResult(boolean success, String response) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, response);
            }
        }

    }
}
