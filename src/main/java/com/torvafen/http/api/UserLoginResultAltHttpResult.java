/*
 * Dismisses the loading dialog when a request finishes, then passes the listener (false, null) or
 * the body parsed into a UserLoginResult.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.UserLoginResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserLoginResultAltHttpResult implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        // Dismissing first means the dialog closes even if the listener is null or its callback
        // throws.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(response, UserLoginResult.class));
            }
        }
    }
}
