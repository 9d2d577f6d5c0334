package com.torvafen.http.api;

import com.torvafen.http.model.GraduatedClassChildResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response into a list of GraduatedClassChildResponse. A failed
 * request gives the listener false and null.
 */
public class ClassResource$8 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ClassResource$8(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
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
                // This runs only after the dialog is dismissed and only when a listener exists.
                // Without a listener, no parsing is done.
                ArrayList children = JsonUtil.toList(result, GraduatedClassChildResponse.class);
                listener.onHttpResult(true, children);
            }
        }

    }
}
