/*
 * Gives the listener field the JSON response parsed as a LoginResponse when the request succeeded,
 * or false and null when it failed; any loading dialog set in the dialog field is closed first.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LoginResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class RegisterLoginResult implements HttpUIExecuter.HttpExecuteResult {

    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null) dialog.dismissLoading();
        if(listener == null) return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, JsonUtil.toObject(result, LoginResponse.class));
    }
}
