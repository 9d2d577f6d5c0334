/*
 * Returns the raw body string of a request to a listener, closing an optional loading dialog
 * first. Nothing is parsed, so the listener must handle the text itself.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 带Dialog的直接回传
 */
public class DialogPassThroughResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public DialogPassThroughResult(FamilySquareResourceImpl impl, LoadingDialog dialog, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * On failure the body is dropped and null is passed, so the listener cannot see any text the
     * failed response carried.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, jsonData);
            }
        }
    }
}
