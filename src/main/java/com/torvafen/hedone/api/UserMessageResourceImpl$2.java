/*
 * Callback that dismisses its dialog if one is set, then reports failure as (false, null). A
 * successful body becomes a raw ArrayList of UserMessageDTO for the listener. Whoever creates it
 * assigns the fields afterwards, and either field may stay null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMessageDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserMessageResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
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
