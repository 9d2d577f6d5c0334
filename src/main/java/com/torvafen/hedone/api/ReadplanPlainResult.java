/*
 * Callback for createPlanImgShow in ReadplanExecutionResourceImpl that passes the response text
 * through unparsed, so the listener receives the record id the pictures are later completed
 * against. A failed request yields false and null.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求String结果回调
 */
public class ReadplanPlainResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final ReadplanExecutionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public ReadplanPlainResult(ReadplanExecutionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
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
        // There is no JSON step here: the listener gets the exact text returned.
        listener.onHttpResult(true, result);
    }

}
