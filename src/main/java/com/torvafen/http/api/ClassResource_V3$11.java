package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassResource_V3$11 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource_V3 resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    
    /**
     * Either the dialog or the listener may be null; a null one is simply skipped.
     */
    public ClassResource_V3$11(ClassResource_V3 resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }
    
    @Override
    public void onHttpResult(boolean isSuccess, String result) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!isSuccess) {
                this.listener.onHttpResult(false, null);
            } else {
                // Success forwards the body string unparsed; failure forwards null, never the
                // body.
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
