package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Forwards the raw body string on success and null on failure.
 */
public class ClassResource_V3$7 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource_V3 resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    
    public ClassResource_V3$7(ClassResource_V3 resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        // Always null, so the dialog check below never dismisses anything here.
        this.dialog = null;
        this.listener = listener;
    }
    
    @Override
    public void onHttpResult(boolean isSuccess, String result) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        // A null listener drops the result.
        if (this.listener != null) {
            if (!isSuccess) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
