/*
 * Handles a user message sync response. It closes any set loading dialog first. Then it gives the
 * listener, if present, false with null on failure, or the response JSON parsed into a
 * UserMsgsSyncResp on success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMsgsSyncResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class MsgMenuResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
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
            this.listener.onHttpResult(true, JsonUtil.toObject(s, UserMsgsSyncResp.class));
        }
    }
}
