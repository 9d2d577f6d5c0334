/*
 * Dismisses any loading dialog and forwards the raw response string to the listener on success, or
 * null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$10 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$10() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        // Closing the dialog comes first so the listener never sees it still showing.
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
