package com.torvafen.http.api;

import java.lang.reflect.Type;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Closes the dialog if any, then hands the listener the body parsed as the given type (the body
 * text itself when the type is null); on failure the listener gets false and null.
 */
public class BookHttpResult implements HttpUIExecuter.HttpExecuteResult {
    final Type type;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog dialog;

    public BookHttpResult(Type type, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        this.type = type;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onHttpResult(boolean success, String body) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            listener.onHttpResult(success, !success ? null : type == null ? body : JsonUtil.toObject(body, type));
        }
    }
}
