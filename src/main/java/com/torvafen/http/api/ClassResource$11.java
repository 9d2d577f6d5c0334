package com.torvafen.http.api;

import com.torvafen.http.model.GraduatedClassTeacherResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response into a list of GraduatedClassTeacherResponse. A
 * failed request gives the listener false and null, never a partial list.
 */
public class ClassResource$11 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ClassResource$11(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isSucceed, String result) {
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            if(!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                // Conversion is skipped entirely when no listener is set, because this branch sits
                // inside the listener check.
                ArrayList teachers = JsonUtil.toList(result, GraduatedClassTeacherResponse.class);
                listener.onHttpResult(true, teachers);
            }
        }

    }
}
