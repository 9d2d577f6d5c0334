package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UnitItem;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadSeriesResourceImpl$8
        implements HttpUIExecuter.HttpExecuteResult
{
    final ReadSeriesResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog loadingDialog;

    public ReadSeriesResourceImpl$8(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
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
            // parsed as a list of UnitItem. With a null listener the result is dropped.
            if (!paramBoolean)
            {
                this.listener.onHttpResult(false, null);
                return;
            }
            ArrayList tempList = JsonUtil.toList(paramString, UnitItem.class);
            this.listener.onHttpResult(true, tempList);
        }
    }
}
