/*
 * Closes the loading dialog supplied by the caller, if any, then gives the listener the response
 * parsed as a SchoolDescriptionResponse, or false and null when the request failed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolDescriptionResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求SchoolDescriptionResponse的结果回调
 */
public class SchoolDescriptionResponseResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final SchoolDescriptionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    /**
     * The dialog comes from the caller and may be null; this class only dismisses it and never
     * shows it.
     */
    public SchoolDescriptionResponseResult(SchoolDescriptionResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null)
            dialog.dismissLoading();
        if(listener == null)
            return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, JsonUtil.toObject(result, SchoolDescriptionResponse.class));
    }

}
