package com.torvafen.hedone.api;

import com.torvafen.hedone.model.FavouriteDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses a successful body as a list of FavouriteDTO. On failure the listener
 * gets false and null.
 */
public class UserFavouriteResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final com.torvafen.hedone.api.UserFavouriteResourceImpl this$0;
    final LoadingDialog val$progressDialog;
    final HttpUIExecuter.ExecuteResultListener val$listener;


    public UserFavouriteResourceImpl$1(com.torvafen.hedone.api.UserFavouriteResourceImpl userfavouriteresourceimpl, HttpUIExecuter.ExecuteResultListener executeresultlistener)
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
        if(this.val$listener != null)
            if(!flag)
            {
                this.val$listener.onHttpResult(false, null);
            } else
            {
                // The list is raw-typed, so whoever receives it must expect FavouriteDTO elements.
                ArrayList arraylist = JsonUtil.toList(s, FavouriteDTO.class);
                this.val$listener.onHttpResult(true, arraylist);
            }
    }
}
