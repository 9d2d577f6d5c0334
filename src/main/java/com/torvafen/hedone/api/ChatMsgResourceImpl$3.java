/*
 * Maps a successful response to ChatDTO and gives it to the listener as (true, object), or reports
 * (false, null) on failure. Any loading dialog that is set is dismissed first, and nothing is
 * delivered without a listener.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChatDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChatMsgResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    ChatMsgResourceImpl$3() {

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
