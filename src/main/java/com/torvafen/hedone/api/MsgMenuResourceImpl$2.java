/*
 * Handles a chat message sync response. It dismisses the loading dialog when one is set. Then it
 * reports failure to the listener, if any, as false with null, or parses the text into a
 * ChatMsgsSyncResp and delivers it.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChatMsgsSyncResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class MsgMenuResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!b) {
                this.listener.onHttpResult(false, null);
                return;
            }
            this.listener.onHttpResult(true, JsonUtil.toObject(s, ChatMsgsSyncResp.class));
        }
    }
}
