package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PortalResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

// 用于HTTP异步回调
public class ReadPortalResourceImpl$5
    implements HttpUIExecuter.HttpExecuteResult
{

    /**
     * Keeps the caller's listener. The dialog field is always null, so no dismiss happens on
     * completion.
     */
    public ReadPortalResourceImpl$5(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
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
        // A success hands over a PortalResp parsed from the body, and a failure hands over false
        // and null. Nothing happens without a listener.
        if(listener != null)
            if(!success)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
    }

    final ReadPortalResourceImpl impl;
    final LoadingDialog loadingdialog;
    final HttpUIExecuter.ExecuteResultListener listener;
}
