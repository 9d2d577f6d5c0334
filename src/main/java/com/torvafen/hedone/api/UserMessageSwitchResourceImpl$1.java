/*
 * Callback that dismisses any dialog assigned to it and then gives the listener either (false,
 * null) or the successful body parsed into a UserMessageSwitchDTO. Both fields are package-private
 * and filled after construction. With no listener, the result is dropped.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMessageSwitchDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserMessageSwitchResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog progressDialog;
    HttpUIExecuter.ExecuteResultListener listener;


    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(progressDialog != null)
            progressDialog.dismissLoading();
        if(listener != null)
            if(!flag)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, JsonUtil.toObject(s, UserMessageSwitchDTO.class));
    }

}
