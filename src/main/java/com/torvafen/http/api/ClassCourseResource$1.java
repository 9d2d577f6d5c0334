/*
 * Closes any loading dialog, then hands the listener the HTTP outcome, mapping a successful body
 * to a single ClassCourseDetailResponse via JsonUtil.toObject.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassCourseDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$1() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                // The failure branch drops the response string; listeners should test the flag,
                // since the value is null there.
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassCourseDetailResponse.class));
            }
        }
    }
}
