/*
 * Closes any loading dialog and relays the request outcome, giving the listener the raw body on
 * success and null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$4() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // The body is discarded on failure even if the server returned text.
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, str);
            }
        }
    }
}
