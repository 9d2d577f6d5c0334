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

    public ReadVideoResourceImpl$2(ReadVideoResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
    {
        this.impl = impl;
        // Always null here, so onHttpResult never dismisses anything.
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String response)
    {
        if (this.loadingDialog != null)
            this.loadingDialog.dismissLoading();
        if (this.listener != null)
        {
            // On failure the listener receives null and nothing is parsed. On success the body is
            // parsed into one ReadVideoResp object. With a null listener the result is dropped.
            if (!success)
            {
                this.listener.onHttpResult(false, null);
                return;
            }
            ReadVideoResp videoResp = JsonUtil.toObject(response, ReadVideoResp.class);
            this.listener.onHttpResult(true, videoResp);
        }
    }
}
