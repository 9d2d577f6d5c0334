package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadVideoResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadVideoResourceImpl$2
        implements HttpUIExecuter.HttpExecuteResult
{
    final ReadVideoResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog loadingDialog;

    public ReadVideoResourceImpl$2(ReadVideoResourceImpl paramReadVideoResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
    {
        this.impl = paramReadVideoResourceImpl;
        // Always null here, so onHttpResult never dismisses anything.
        this.loadingDialog = null;
        this.listener = paramExecuteResultListener;
    }

    @Override
    public void onHttpResult(boolean paramBoolean, String paramString)
    {
        if (this.loadingDialog != null)
            this.loadingDialog.dismissLoading();
        if (this.listener != null)
        {
            // On failure the listener receives null and nothing is parsed. On success the body is
            // parsed into one ReadVideoResp object. With a null listener the result is dropped.
            if (!paramBoolean)
            {
                this.listener.onHttpResult(false, null);
                return;
            }
            ReadVideoResp localReadVideoResp = JsonUtil.toObject(paramString, ReadVideoResp.class);
            this.listener.onHttpResult(true, localReadVideoResp);
        }
    }
}
