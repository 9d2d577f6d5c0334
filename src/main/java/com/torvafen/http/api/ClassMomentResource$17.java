/*
 * Dismisses any loading dialog, then gives the listener the raw response text on success or null
 * on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$17 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * When null, nothing is dismissed and the call goes straight to the listener check.
     */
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
                listener.onHttpResult(true, result);
            }
        }
    }
}
