/*
 * Completes an HTTP call for a listener. The loading dialog is dismissed, then failure yields
 * (false, null) and success yields the body parsed into a ChatMemberResponse.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.relation.ChatMemberResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChatMemberHttpResult implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // On failure the response text is discarded and the listener receives no payload.
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(response, ChatMemberResponse.class));
            }
        }
    }
}
