/*
 * On completion, hides the loading dialog, then passes the listener the unparsed response string
 * on success or null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PermissionStringHttpResult implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Package code sets these two fields directly; when either is null, its step is skipped.
     */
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
                listener.onHttpResult(true, response);
            }
        }
    }
}
