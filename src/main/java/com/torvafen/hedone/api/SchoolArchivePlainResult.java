/*
 * Hands the raw response text to the listener and closes the loading dialog given at construction
 * once the request ends, on success or on failure.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求String结果回调
 */
public class SchoolArchivePlainResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final SchoolArchiveResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    /**
     * The dialog may be null, in which case the callback skips dismissal and only notifies the
     * listener.
     */
    public SchoolArchivePlainResult(SchoolArchiveResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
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
        listener.onHttpResult(true, result);
    }

}
