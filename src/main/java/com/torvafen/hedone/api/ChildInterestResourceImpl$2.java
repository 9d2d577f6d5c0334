package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求结果回调，将返回内容原样转发给监听器
 */
public class ChildInterestResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final ChildInterestResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ChildInterestResourceImpl$2(ChildInterestResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        resource = impl;
        loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String content) {
        if (loadingDialog != null) loadingDialog.dismissLoading();
        // A null listener means the result is ignored.
        if (listener != null) {
            // Failure always delivers null rather than the server's body; only a successful call
            // forwards the content unchanged.
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, content);
            }
        }
    }
}
