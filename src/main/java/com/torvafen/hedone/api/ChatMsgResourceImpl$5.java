/*
 * Hands a listener the response parsed into ChatDTO on success, or (false, null) on failure. A
 * loading dialog, when present, is dismissed before that call, and a missing listener means the
 * result goes nowhere.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChatDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChatMsgResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    ChatMsgResourceImpl$5() {
    }

    public void onHttpResult(boolean success, String response) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, JsonUtil.toObject(response, ChatDTO.class));
            }
        }

    }
}
