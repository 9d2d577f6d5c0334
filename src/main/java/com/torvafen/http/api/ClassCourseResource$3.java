/*
 * Dismisses any loading dialog, then forwards the outcome, with a successful body turned into one
 * ClassCourseDetailResponse by JsonUtil.toObject.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassCourseDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$3() {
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
                // The listener receives the parsed object only; the original JSON text is not
                // passed along.
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassCourseDetailResponse.class));
            }
        }
    }
}
