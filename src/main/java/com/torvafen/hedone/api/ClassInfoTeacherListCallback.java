/*
 * Turns a teacher list response into a listener call. The optional dialog is closed first; then
 * failure yields null, and success yields the body parsed as a list of ClassTeacher.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassTeacher;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求call back
 */
class ClassInfoTeacherListCallback implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog dialog;

    @Override
    public void onHttpResult(boolean result, String data) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // Without a listener the response is discarded once the dialog is closed.
        if (listener == null) {
            return;
        }

        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            List<ClassTeacher> classTeachers = JsonUtil.toList(data, ClassTeacher.class);
            listener.onHttpResult(true, classTeachers);

        }
    }
}
