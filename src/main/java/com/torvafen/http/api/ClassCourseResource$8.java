/*
 * Closes any loading dialog, then reports the outcome with a successful body mapped to one
 * ClassCourseContentDTO through JsonUtil.toObject.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ClassCourseContentDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$8 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$8() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                // A failed call yields false and null, so listeners must check the flag before
                // casting the value.
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassCourseContentDTO.class));
            }
        }
    }
}
