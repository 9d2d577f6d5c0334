/*
 * Hides the loading dialog if present, then reports the success flag to the listener along with
 * the untouched body or, on failure, null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // A false flag always comes with a null payload, regardless of what the server
            // returned.
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, result);
            }
        }
    }
}
