package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求结果回调，将返回内容原样转发给监听器
 */
public class ChildInterestResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final ChildInterestResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ChildInterestResourceImpl$1(ChildInterestResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        resource = impl;
        loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String content) {
        if (loadingDialog != null) loadingDialog.dismissLoading();
        // With no listener the request result is simply dropped.
        if (listener != null) {
            // On failure the response body is discarded and null is passed, so listeners must
            // check success before reading the value.
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, content);
            }
        }
    }
}
