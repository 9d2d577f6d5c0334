/*
 * Turns a finished HTTP call into a typed listener callback. It first dismisses the loading dialog
 * if one is set. When a listener is present, a failure is reported as (false, null), and a success
 * is reported as (true, result), with the JSON body parsed into a UserLoginResult.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserLoginResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult

{

    LoadingDialog dialog;

    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        // Without a listener the response is dropped, but the dialog has already been closed
        // above.
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            UserLoginResult result = JsonUtil.toObject(response, UserLoginResult.class);
            this.listener.onHttpResult(true, result);
        }
    }
}
