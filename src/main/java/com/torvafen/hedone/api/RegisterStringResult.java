/*
 * Closes any loading dialog in the dialog field, then reports to the listener field either the raw
 * response text or, when the request failed, false with a null result.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class RegisterStringResult implements HttpUIExecuter.HttpExecuteResult {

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
