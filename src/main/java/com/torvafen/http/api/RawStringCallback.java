/*
 * Forwards a response body unparsed. TeacherResource_V3.deleteTeacher builds one with its
 * listener, which then gets the raw text on success and null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class RawStringCallback implements HttpUIExecuter.HttpExecuteResult {
    public RawStringCallback(TeacherResource_V3 res, HttpUIExecuter.ExecuteResultListener l){
        resource = res;
        dialog = null;
        listener = l;
    }

    @Override
    public void onHttpResult(boolean resultCode, String json) {
        if(dialog != null){
            dialog.dismissLoading();
        }

        // A null listener is allowed: the dialog is still dismissed first and the result is
        // dropped.
        if(listener != null){
            if(!resultCode){
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, json);
            }
        }
    }

    final TeacherResource_V3  resource;
    final HttpUIExecuter.ExecuteResultListener listener; //回调
    final LoadingDialog dialog;
}
