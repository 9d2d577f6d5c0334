package com.torvafen.http.api;

import com.torvafen.http.model.GraduateClassesHolder;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that turns a successful response into one GraduateClassesHolder object. A failure gives
 * the listener false and null.
 */
public class ClassResource$3 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ClassResource$3(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isSucceed, String result) {
        // The dialog is dismissed first, so the listener never runs while it is still showing.
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            if(!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, GraduateClassesHolder.class));
            }
        }

    }
}
