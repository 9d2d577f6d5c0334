/*
 * Dismisses any loading dialog, then passes the listener a list of ClassCourseContentDTO built
 * from a successful body, or null after a failure.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ClassCourseContentDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassCourseResource$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassCourseResource$2() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Without a listener the parsed list is never built, because parsing only happens inside
        // this check.
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toList(str, ClassCourseContentDTO.class));
            }
        }
    }
}
