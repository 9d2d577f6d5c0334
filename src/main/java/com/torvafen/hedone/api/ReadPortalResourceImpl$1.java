package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PortalResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

// 用于HTTP异步回调
public class ReadPortalResourceImpl$1
    implements HttpUIExecuter.HttpExecuteResult
{
    
    /**
     * Keeps the caller's listener. The dialog field is always set to null, so nothing is dismissed
     * when the result arrives.
     */
    public ReadPortalResourceImpl$1(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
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
            // A failure reports false with a null body, and a success parses the body into a
            // PortalResp. Without a listener the result is dropped.
            if(!success)
            {
                listener.onHttpResult(false, null);
                return;
            } else
            {
                listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
                return;
            }
        } else
        {
            return;
        }
    }

    final ReadPortalResourceImpl impl;
    final LoadingDialog loadingdialog;
    final HttpUIExecuter.ExecuteResultListener listener;
   
}
