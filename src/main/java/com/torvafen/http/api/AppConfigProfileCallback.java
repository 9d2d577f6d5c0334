/*
 * Relays an HTTP result to a listener: it closes the loading dialog if one is set, then sends
 * false with null on failure, or true with the body parsed into an app config profile.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.AppConfigProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class AppConfigProfileCallback implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean status, String message) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // On failure the message is dropped and null is sent in its place.
            if (!status) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, JsonUtil.toObject(message, AppConfigProfile.class));
        }
    }
}
