/*
 * Result callback for completePlanImgShow in ReadplanExecutionResourceImpl. After any loading
 * dialog is closed, the listener receives the JSON response as a PicResponse on success, or false
 * and null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PicResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求PicResponse结果回调
 */
public class ReadplanPicResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final ReadplanExecutionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public ReadplanPicResult(ReadplanExecutionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null)
            dialog.dismissLoading();
        // Without a listener there is nobody to notify, so nothing is parsed.
        if(listener == null)
            return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, JsonUtil.toObject(result, PicResponse.class));
    }

}
