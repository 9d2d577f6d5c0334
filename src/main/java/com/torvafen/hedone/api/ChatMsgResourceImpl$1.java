/*
 * Adapts an HTTP result for a listener of ChatDTO. The loading dialog, if set, is dismissed before
 * the listener runs. A failure is then passed on as (false, null), and a success as (true, the
 * response JSON mapped to ChatDTO).
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChatDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

 class ChatMsgResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    LoadingDialog loadingDialog;

    HttpUIExecuter.ExecuteResultListener listener;

    ChatMsgResourceImpl$1() {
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
