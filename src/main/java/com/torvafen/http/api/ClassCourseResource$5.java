/*
 * Closes any loading dialog, then reports success with the unparsed response string, or failure
 * with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$5 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$5() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // A null listener means the result is dropped after the dialog is dismissed.
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, str);
            }
        }
    }
}
