/*
 * Closes the optional loading dialog and reports the result, with the response string as is on
 * success and null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassNoticeResource$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                // The body passes through as a String, so any parsing is left to the listener.
                listener.onHttpResult(true, result);
            }
        }
    }
}
