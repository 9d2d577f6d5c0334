/*
 * Forwards the raw response text of a successful request to the listener without parsing it, and
 * null when the request failed. It serves the label save request of ContentLabelResourceImpl.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class StringCallback implements HttpExecuteResult {
    final ContentLabelResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener<String> listener;

    public StringCallback(ContentLabelResourceImpl impl, ExecuteResultListener<String> listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isOk, String data) {
        if (dialog != null) dialog.dismissLoading();
        // Without a listener the result is dropped.
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                listener.onHttpResult(isOk, data);
            }
        }
    }

}
