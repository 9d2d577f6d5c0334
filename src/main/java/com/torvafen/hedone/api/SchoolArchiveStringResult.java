/*
 * Closes the loading dialog passed in at construction, if any, once a request ends. It then gives
 * the listener the response text unchanged, or false and null when the request failed.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于String结果回调
 */
public class SchoolArchiveStringResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final SchoolArchiveResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public SchoolArchiveStringResult(SchoolArchiveResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null)
            dialog.dismissLoading();
        // Returning here still leaves the dialog closed, since dismissal comes first.
        if(listener == null)
            return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, result);
    }

}
