package com.torvafen.hedone.api;

import com.torvafen.hedone.model.HonorDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses a successful body as a list of HonorDTO. On failure the listener gets
 * false and null.
 */
public class UserHonorResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserHonorResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;

    public UserHonorResourceImpl$1(com.torvafen.hedone.api.UserHonorResourceImpl userhonorresourceimpl, HttpUIExecuter.ExecuteResultListener executeresultlistener)
    {
        this.this$0 = userhonorresourceimpl;
        this.val$progressDialog = null;
        this.val$listener = executeresultlistener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(this.val$progressDialog != null)
            this.val$progressDialog.dismissLoading();
        if(this.val$listener != null)
            if(!flag)
            {
                this.val$listener.onHttpResult(false, null);
            } else
            {
                // The list is raw-typed, so the receiving listener must expect HonorDTO elements.
                ArrayList arraylist = JsonUtil.toList(s, HonorDTO.class);
                this.val$listener.onHttpResult(true, arraylist);
            }
    }
}
