/*
 * Relays an HTTP result to a listener: it closes the loading dialog if one is set, then sends
 * false with null on failure, or true with the body parsed into a push model.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.AppPush;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class AppPushCallback implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean status, String message) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!status) {
                listener.onHttpResult(false, null);
                return;
            }
            // Parsing runs only after the status check, so a failed body never reaches the JSON
            // parser.
            listener.onHttpResult(true, JsonUtil.toObject(message, AppPush.class));
        }
    }
}
