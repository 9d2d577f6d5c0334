/*
 * Hides the optional loading dialog and hands the listener the success flag with the raw response,
 * replacing the payload with null when the call failed.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$2 implements HttpUIExecuter.HttpExecuteResult {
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
                // No parsing happens here; the listener gets the body as a plain String.
                listener.onHttpResult(true, result);
            }
        }
    }
}
