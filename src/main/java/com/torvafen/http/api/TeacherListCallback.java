/*
 * Closes the loading dialog, then reports to the listener: null on failure, or on success the body
 * parsed into a list of Teacher. Resource, dialog and listener are fixed when it is built.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.Teacher;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherListCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * d and l may each be null, since both are checked before use.
     */
    public TeacherListCallback(TeacherResource_V3 res, LoadingDialog d, HttpUIExecuter.ExecuteResultListener l){
        resource = res;
        dialog = d;
        listener = l;
    }

    @Override
    public void onHttpResult(boolean resultCode, String json) {
        // Runs before the listener, so the dialog is gone when the result arrives.
        if(dialog != null){
            dialog.dismissLoading();
        }

        if(listener != null) {
            Object result = null;
            if(!resultCode) {
                listener.onHttpResult(false, result);
            } else {
                result = JsonUtil.toList(json, Teacher.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    final TeacherResource_V3  resource;
    final HttpUIExecuter.ExecuteResultListener listener; //回调
    final LoadingDialog dialog;
}
