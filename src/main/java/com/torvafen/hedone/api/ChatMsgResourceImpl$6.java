/*
 * Reports a failed request as (false, null) and a successful one as (true, the response JSON
 * mapped to ChatDTO). Any set loading dialog is dismissed before the listener runs, and with no
 * listener nothing is reported.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChatDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

 class ChatMsgResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    ChatMsgResourceImpl$6() {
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
