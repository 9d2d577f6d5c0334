/*
 * Dismisses any loading dialog, then reports the outcome, converting a successful body into a
 * single ClassCourseDetailResponse before the listener sees it.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassCourseDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$6 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$6() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // Failure short-circuits parsing, so JsonUtil is only called when the request
            // succeeded.
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassCourseDetailResponse.class));
            }
        }
    }
}
