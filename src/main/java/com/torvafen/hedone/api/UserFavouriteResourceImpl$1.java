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

    final com.torvafen.hedone.api.UserFavouriteResourceImpl resource;
    final LoadingDialog progressDialog;
    final HttpUIExecuter.ExecuteResultListener listener;


    public UserFavouriteResourceImpl$1(com.torvafen.hedone.api.UserFavouriteResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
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
        if(this.listener != null)
            if(!flag)
            {
                this.listener.onHttpResult(false, null);
            } else
            {
                // The list is raw-typed, so whoever receives it must expect FavouriteDTO elements.
                ArrayList arraylist = JsonUtil.toList(s, FavouriteDTO.class);
                this.listener.onHttpResult(true, arraylist);
            }
    }
}
