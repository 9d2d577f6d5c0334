/*
 * Parses a successful response as a WechatLoginResp and passes it to the listener field; a failed
 * request gives the listener false and null, and any dialog in the dialog field is closed first.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WechatLoginResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class RegisterWechatLoginResult implements HttpUIExecuter.HttpExecuteResult {

    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String rawData) {
        if(dialog != null) dialog.dismissLoading();
        if(listener == null) return;

        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        WechatLoginResp resp = JsonUtil.toObject(rawData, WechatLoginResp.class);
        listener.onHttpResult(true, resp);
    }
}
