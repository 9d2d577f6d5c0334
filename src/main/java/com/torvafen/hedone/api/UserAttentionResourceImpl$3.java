package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserAttentionDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses a successful body as a list of UserAttentionDTO for the listener. A
 * failed call reports false and null.
 */
public class UserAttentionResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserAttentionResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;

    public UserAttentionResourceImpl$3(com.torvafen.hedone.api.UserAttentionResourceImpl userattentionresourceimpl, HttpUIExecuter.ExecuteResultListener executeresultlistener)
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
        if(this.val$listener != null)
            if(!flag)
            {
                this.val$listener.onHttpResult(false, null);
            } else
            {
                // The list is raw-typed, so the listener receiving it must expect UserAttentionDTO
                // elements.
                ArrayList arraylist = JsonUtil.toList(s, UserAttentionDTO.class);
                this.val$listener.onHttpResult(true, arraylist);
            }
    }
}
