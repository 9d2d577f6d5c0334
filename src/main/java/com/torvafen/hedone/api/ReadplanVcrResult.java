/*
 * Callback that createPlanWwshowVcr in ReadplanExecutionResourceImpl uses when publishing a
 * recorded video show. Once any loading dialog is closed, the listener gets the response as a
 * VcrResponse, or false and null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.VcrResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求VcrResponse的结果回调
 */
public class ReadplanVcrResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final ReadplanExecutionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public ReadplanVcrResult(ReadplanExecutionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null)
            dialog.dismissLoading();
        // A missing listener ends the call after the dialog step, with nothing parsed.
        if(listener == null)
            return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, JsonUtil.toObject(result, VcrResponse.class));
    }

}
