/*
 * Dismisses any loading dialog, then forwards the raw response string on success, or null on
 * failure, to the listener.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$20 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    /**
     * Optional receiver; a null value means the outcome is dropped after the dialog closes.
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
