package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class UserHomepageResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserHomepageResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;


    /**
     * Keeps the caller's loading dialog so it can be closed once the result arrives.
     */
    public UserHomepageResourceImpl$2(com.torvafen.hedone.api.UserHomepageResourceImpl userhomepageresourceimpl, LoadingDialog loadingdialog, HttpUIExecuter.ExecuteResultListener executeresultlistener)
    {
        this.this$0 = userhomepageresourceimpl;
        this.val$progressDialog = loadingdialog;
        this.val$listener = executeresultlistener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        // The dialog is closed before the listener runs, on success and failure alike. Null means
        // there is nothing to close.
        if(this.val$progressDialog != null)
            this.val$progressDialog.dismissLoading();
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
