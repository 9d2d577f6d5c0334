package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserStatisticDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses a successful body as a UserStatisticDTO. A failed call gives the
 * listener false and null.
 */
public class UserHomepageResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserHomepageResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;


    public UserHomepageResourceImpl$1(com.torvafen.hedone.api.UserHomepageResourceImpl userhomepageresourceimpl, HttpUIExecuter.ExecuteResultListener executeresultlistener)
    {
        this.this$0 = userhomepageresourceimpl;
        this.val$progressDialog = null;
        this.val$listener = executeresultlistener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(this.val$progressDialog != null)
            this.val$progressDialog.dismissLoading();
        // With no listener the result is not reported anywhere.
        if(this.val$listener != null)
            if(!flag)
            {
                this.val$listener.onHttpResult(false, null);
            } else
            {
                this.val$listener.onHttpResult(true, JsonUtil.toObject(s, UserStatisticDTO.class));
            }
    }
}
