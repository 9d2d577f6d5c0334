package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class UserMessageReplyResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserMessageReplyResourceImpl resource;
    final LoadingDialog progressDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    /**
     * Keeps the caller's loading dialog so it can be closed once the result arrives.
     */
    public UserMessageReplyResourceImpl$1(com.torvafen.hedone.api.UserMessageReplyResourceImpl resource, LoadingDialog progressDialog, HttpUIExecuter.ExecuteResultListener listener)
    {
        this.resource = resource;
        this.progressDialog = progressDialog;
        this.listener = listener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        // The dialog is closed first, on success and failure alike. The raw response text then
        // goes to the listener unparsed.
        if(this.progressDialog != null)
            this.progressDialog.dismissLoading();
        if(this.listener != null)
            if(!flag)
                this.listener.onHttpResult(false, null);
            else
                this.listener.onHttpResult(true, s);
    }
}
