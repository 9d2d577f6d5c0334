/*
 * Dismisses the loading dialog and reports only success or failure; the response body is never
 * read.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PermissionHttpResult implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // Success also passes null, so the listener learns the outcome from the boolean
                // alone.
                listener.onHttpResult(true, null);
            }
        }
    }
}
