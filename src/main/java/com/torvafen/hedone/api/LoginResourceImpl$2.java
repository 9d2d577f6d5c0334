package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WechatLoginResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Dismisses the dialog, if any, and then gives the listener a parsed WechatLoginResp.
 */
class LoginResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog val$dialog;
    HttpUIExecuter.ExecuteResultListener val$listener;

    @Override
    public void onHttpResult(final boolean b, final String s) {
        if (this.val$dialog != null) {
            this.val$dialog.dismissLoading();
        }
        if (this.val$listener != null) {
            // Failure passes null and returns, so only successful responses are parsed.
            if (!b) {
                this.val$listener.onHttpResult(false, null);
                return;
            }
            this.val$listener.onHttpResult(true, JsonUtil.toObject(s, WechatLoginResp.class));
        }
    }
}
