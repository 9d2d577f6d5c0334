/*
 * Dismisses the loading dialog if one is set and forwards the HTTP outcome, passing the body
 * unchanged on success and null otherwise.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassNoticeResource$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    /**
     * Optional; when null, the result is dropped once the dialog has closed.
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
