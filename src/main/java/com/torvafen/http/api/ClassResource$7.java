package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that dismisses the dialog and then forwards the response string without parsing it. A
 * failure reaches the listener as false with null.
 */
public class ClassResource$7 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ClassResource$7(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isSucceed, String result) {
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            if(!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, result);
            }
        }

    }
}
