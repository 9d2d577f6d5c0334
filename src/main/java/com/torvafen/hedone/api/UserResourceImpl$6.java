/*
 * Adapts an HTTP result in the same shape as the user-level callback: the optional dialog is
 * dismissed first. The listener then gets (false, null) on failure, or the body parsed as a
 * UserLoginResult on success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserLoginResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog dialog;
    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog!=null)
            dialog.dismissLoading();
        // Without a listener only the dialog step runs, and the body is never parsed.
        if(listener!=null)
            if(!success)
                listener.onHttpResult(false, null);
            else listener.onHttpResult(true, JsonUtil.<UserLoginResult>toObject(result, UserLoginResult.class));
    }
}
