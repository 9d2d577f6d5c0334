package com.torvafen.http.api;

import java.lang.reflect.Type;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/** Closes the dialog (if any), then hands the listener the answer parsed as type (the body itself when type is null). */
public class TypedCallback implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog;
    final Type type;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TypedCallback(LoadingDialog dialog, Type type, HttpUIExecuter.ExecuteResultListener listener) {
        this.dialog = dialog;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String json) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            listener.onHttpResult(success, !success ? null : type == null ? json : JsonUtil.toObject(json, type));
        }
    }
}
