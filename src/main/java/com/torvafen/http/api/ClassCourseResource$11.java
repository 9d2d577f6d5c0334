/*
 * Closes any loading dialog, then reports the outcome with a successful body parsed into one
 * ClassCourseContentDTO object.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ClassCourseContentDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$11 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$11() {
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
                // toObject yields one ClassCourseContentDTO here, not a list, so listeners should
                // cast to that single type.
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassCourseContentDTO.class));
            }
        }
    }
}
