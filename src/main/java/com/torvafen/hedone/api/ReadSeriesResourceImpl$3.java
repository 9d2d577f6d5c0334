package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SeriesPageResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadSeriesResourceImpl$3
        implements HttpUIExecuter.HttpExecuteResult
{
    final ReadSeriesResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog loadingDialog;

    public ReadSeriesResourceImpl$3(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
    {
        this.impl = paramReadSeriesResourceImpl;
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
            // parsed into one SeriesPageResp object. With a null listener the result is dropped.
            if (!paramBoolean)
            {
                this.listener.onHttpResult(false, null);
                return;
            }
            SeriesPageResp localSeriesPageResp = JsonUtil.toObject(paramString, SeriesPageResp.class);
            this.listener.onHttpResult(true, localSeriesPageResp);
        }
    }
}
