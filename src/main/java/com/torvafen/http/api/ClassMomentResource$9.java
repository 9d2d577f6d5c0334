/*
 * Hides the optional loading dialog, then forwards the success flag with the raw body, or with
 * null on failure, to the listener.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$9 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        // Skipped when no dialog was set; the listener is still notified.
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
