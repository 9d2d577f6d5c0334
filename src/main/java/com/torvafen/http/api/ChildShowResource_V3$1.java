/*
 * Closes the loading dialog, if one is set, then forwards the HTTP outcome to the listener: the
 * raw response text on success, null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource_V3$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ChildShowResource_V3$1() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        // Dismissal runs before the listener call, so listener code sees the dialog already
        // closed.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, str);
            }
        }
    }
}
