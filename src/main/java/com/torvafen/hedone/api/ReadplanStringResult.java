/*
 * Passes a request's response text unchanged to the listener field after closing the dialog field
 * if one is set; a failed request is reported as false with null.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于String结果回调
 */
class ReadplanStringResult implements HttpUIExecuter.HttpExecuteResult {

    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null) dialog.dismissLoading();
        if(listener == null) return;

        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, result);
    }

}
