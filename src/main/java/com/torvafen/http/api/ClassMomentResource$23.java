/*
 * Hides the optional loading dialog, then tells the listener whether the call succeeded, with the
 * response string on success or null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$23 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    /**
     * Checked for null before use, so a handler with no listener only closes the dialog.
     */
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
                listener.onHttpResult(true, result);
            }
        }
    }
}
