/*
 * Closes any loading dialog, then reports the outcome with a successful body parsed into a list of
 * ClassCourseContentDTO items through JsonUtil.toList.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ClassCourseContentDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$12 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$12() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                // When the request fails, the listener is still called, receiving false and null
                // rather than an empty list.
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toList(str, ClassCourseContentDTO.class));
            }
        }
    }
}
