/*
 * Forwards a request's response text to the listener field without parsing, after closing any
 * dialog held in the dialog field; failure is reported as false and null.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class RegisterPlainResult implements HttpUIExecuter.HttpExecuteResult {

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
