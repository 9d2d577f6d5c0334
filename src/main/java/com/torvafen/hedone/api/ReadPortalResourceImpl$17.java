package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PageItem;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

// 用于HTTP异步回调
public class ReadPortalResourceImpl$17
    implements HttpUIExecuter.HttpExecuteResult
{

    /**
     * Keeps the caller's listener. The dialog field is always null here, so the dismiss step never
     * runs.
     */
    public ReadPortalResourceImpl$17(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
    {
        impl = resourceImpl;
        loadingdialog = null;
        listener = resultListener;
    }

    @Override
    public void onHttpResult(boolean success, String result)
    {
        if(loadingdialog != null)
            loadingdialog.dismissLoading();
        if(listener != null)
        {
            if(!success)
            {
                listener.onHttpResult(false, null);
                return;
            }
            // On success the body becomes an ArrayList of PageItem. A failure reports false and
            // null, and a null listener drops the result entirely.
            ArrayList items = JsonUtil.toList(result, PageItem.class);
            listener.onHttpResult(true, items);
        }
    }

    final ReadPortalResourceImpl impl;
    final LoadingDialog loadingdialog;
    final HttpUIExecuter.ExecuteResultListener listener;
}
