/*
 * Dismisses the loading dialog when a request completes, then hands the listener (false, null) or
 * the JSON body parsed as LoginResponse_LOGIN.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.LoginResponse_LOGIN;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class LoginV4HttpResult implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // Parsing happens only on success, so a failed response body never reaches
                // JsonUtil.
                listener.onHttpResult(true, JsonUtil.toObject(response, LoginResponse_LOGIN.class));
            }
        }
    }
}
