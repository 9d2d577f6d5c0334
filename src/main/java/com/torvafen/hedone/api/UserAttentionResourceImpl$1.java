package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserAttentionResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that turns a successful body into a UserAttentionResponse. A failed call gives
 * the listener false and null.
 */
public class UserAttentionResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserAttentionResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;

    public UserAttentionResourceImpl$1(com.torvafen.hedone.api.UserAttentionResourceImpl userattentionresourceimpl, HttpUIExecuter.ExecuteResultListener executeresultlistener)
    {
        this.this$0 = userattentionresourceimpl;
        this.val$progressDialog = null;
        this.val$listener = executeresultlistener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(this.val$progressDialog != null)
            this.val$progressDialog.dismissLoading();
        // Nothing is reported when no listener was given.
        if(this.val$listener != null)
            if(!flag)
            {
                this.val$listener.onHttpResult(false, null);
            } else
            {
                this.val$listener.onHttpResult(true, JsonUtil.toObject(s, UserAttentionResponse.class));
            }
    }
}
