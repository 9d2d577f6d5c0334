/*
 * Closes the loading dialog, if one is assigned, when an HTTP call completes, then tells the
 * listener, if any, false with null on failure or true with the raw reply text.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class VisitorLoginResultCallback implements HttpUIExecuter.HttpExecuteResult {
    
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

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
