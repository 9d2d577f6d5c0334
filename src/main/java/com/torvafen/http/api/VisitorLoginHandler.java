/*
 * Acts as the completion callback for the visitor login POST. Its only constructor sets the dialog
 * and the listener to null, so both null checks in onHttpResult fail and the reply is dropped
 * without any call being made.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class VisitorLoginHandler implements HttpUIExecuter.HttpExecuteResult {
    
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;
    final VisitorLoginResource resource;

    /**
     * Keeps the resource that started the request.
     */
    public VisitorLoginHandler(VisitorLoginResource resource) {
        this.resource = resource;
        this.dialog = null;
        this.listener = null;
    }

    @Override
    public void onHttpResult(boolean isSuccess, String content) {
        if (null != dialog) {
            dialog.dismissLoading();
        }
        if (null != listener) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, content);
        }
    }

}
