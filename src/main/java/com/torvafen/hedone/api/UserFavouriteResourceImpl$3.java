package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that passes the raw response text through unparsed on success, and false with
 * null on failure.
 */
public class UserFavouriteResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserFavouriteResourceImpl resource;
    final LoadingDialog progressDialog;
    final HttpUIExecuter.ExecuteResultListener listener;


    public UserFavouriteResourceImpl$3(com.torvafen.hedone.api.UserFavouriteResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
    {
        this.resource = resource;
        this.progressDialog = null;
        this.listener = listener;

    }

    @Override
    public void onHttpResult(boolean flag, String s)
    {
        if(this.progressDialog != null)
            this.progressDialog.dismissLoading();
        // Without a listener the result is dropped.
        if(this.listener != null)
            if(!flag)
            {
                this.listener.onHttpResult(false, null);
            } else
            {
                this.listener.onHttpResult(true, s);
            }
    }
}
