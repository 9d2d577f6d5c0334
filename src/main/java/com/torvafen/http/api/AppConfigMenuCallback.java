/*
 * Relays an HTTP result to a listener: it closes the loading dialog if one is set, then sends
 * false with null on failure, or true with the body parsed into a menu response.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.MyAttentionMenuResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class AppConfigMenuCallback implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean status, String message) {
        // The dialog closes before the listener runs, whatever the status.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!status) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, JsonUtil.toObject(message, MyAttentionMenuResp.class));
        }
    }
}
