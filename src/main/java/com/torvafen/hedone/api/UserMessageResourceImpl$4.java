/*
 * Callback that closes any dialog assigned to it and then tells the listener the outcome. Failure
 * arrives as (false, null), and success as the body read by JsonUtil.toList into an untyped
 * ArrayList of UserMessageDTO. Both fields are set after construction; without a listener the
 * result is dropped.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMessageDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserMessageResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog progressDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(progressDialog != null)
            progressDialog.dismissLoading();
        if(listener != null)
            if(!flag)
            {
                listener.onHttpResult(false, null);
            } else
            {
                ArrayList arraylist = JsonUtil.toList(s, UserMessageDTO.class);
                listener.onHttpResult(true, arraylist);
            }
    }

}
