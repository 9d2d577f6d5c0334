/*
 * Closes any loading dialog and hands the listener the HTTP outcome, parsing a successful body
 * into one ClassCourseDetailResponse object.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassCourseDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$9 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$9() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        // Dismissal does not depend on the outcome, so the dialog closes for both success and
        // failure.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassCourseDetailResponse.class));
            }
        }
    }
}
