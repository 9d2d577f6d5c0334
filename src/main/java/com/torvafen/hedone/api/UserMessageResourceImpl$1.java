/*
 * Callback that dismisses its dialog if one was set, then passes failure on as (false, null) or
 * success as the body parsed into a UserMessageCounterResponse. Both fields are package-private
 * and assigned after construction, so either may be null. A null listener drops the result.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMessageCounterResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserMessageResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog progressDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(progressDialog != null)
            progressDialog.dismissLoading();
        if(listener != null)
        {
            if(!flag)
            {
                listener.onHttpResult(false, null);
            } else
            {
                listener.onHttpResult(true, JsonUtil.toObject(s, UserMessageCounterResponse.class));
            }
        }
    }
}
