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

    final com.torvafen.hedone.api.UserHomepageResourceImpl resource;
    final LoadingDialog progressDialog;
    final HttpUIExecuter.ExecuteResultListener listener;


    public UserHomepageResourceImpl$1(com.torvafen.hedone.api.UserHomepageResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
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
        // With no listener the result is not reported anywhere.
        if(this.listener != null)
            if(!flag)
            {
                this.listener.onHttpResult(false, null);
            } else
            {
                this.listener.onHttpResult(true, JsonUtil.toObject(s, UserStatisticDTO.class));
            }
    }
}
