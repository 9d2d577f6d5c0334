/*
 * Dismisses any loading dialog and passes the listener true with the response text, or false with
 * null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$7 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$7() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                // The string is forwarded unchanged; decoding it is left to the listener.
                listener.onHttpResult(true, str);
            }
        }
    }
}
