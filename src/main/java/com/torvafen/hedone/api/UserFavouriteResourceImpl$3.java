package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that passes the raw response text through unparsed on success, and false with
 * null on failure.
 */
public class UserFavouriteResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserFavouriteResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;


    public UserFavouriteResourceImpl$3(com.torvafen.hedone.api.UserFavouriteResourceImpl userfavouriteresourceimpl, HttpUIExecuter.ExecuteResultListener executeresultlistener)
    {
        this.this$0 = userfavouriteresourceimpl;
        this.val$progressDialog = null;
        this.val$listener = executeresultlistener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(this.val$progressDialog != null)
            this.val$progressDialog.dismissLoading();
        // Without a listener the result is dropped.
        if(this.val$listener != null)
            if(!flag)
            {
                this.val$listener.onHttpResult(false, null);
            } else
            {
                this.val$listener.onHttpResult(true, s);
            }
    }
}
