/*
 * Passes an HTTP result to a listener without parsing it. The loading dialog, if set, is dismissed
 * first. The listener then gets (false, null) on failure or (true, the raw response string) on
 * success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChatMsgResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    ChatMsgResourceImpl$2() {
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
