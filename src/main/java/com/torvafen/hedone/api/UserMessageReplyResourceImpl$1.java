package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class UserMessageReplyResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserMessageReplyResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;

    /**
     * Keeps the caller's loading dialog so it can be closed once the result arrives.
     */
    public UserMessageReplyResourceImpl$1(com.torvafen.hedone.api.UserMessageReplyResourceImpl usermessagereplyresourceimpl, LoadingDialog loadingdialog, HttpUIExecuter.ExecuteResultListener executeresultlistener)
    {
        this.this$0 = usermessagereplyresourceimpl;
        this.val$progressDialog = loadingdialog;
        this.val$listener = executeresultlistener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        // The dialog is closed first, on success and failure alike. The raw response text then
        // goes to the listener unparsed.
        if(this.val$progressDialog != null)
            this.val$progressDialog.dismissLoading();
        if(this.val$listener != null)
            if(!flag)
                this.val$listener.onHttpResult(false, null);
            else
                this.val$listener.onHttpResult(true, s);
    }
}
