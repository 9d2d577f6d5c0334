/*
 * Parses a successful response as a list of strings for the listener and passes null on failure;
 * the label keyword query in ContentLabelResourceImpl uses it.
 */
package com.torvafen.hedone.api;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class StringListCallback implements HttpExecuteResult {
    final ContentLabelResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener<List<String>> listener;

    /**
     * No dialog is accepted; the field is fixed to null.
     */
    public StringListCallback(ContentLabelResourceImpl impl, ExecuteResultListener<List<String>> listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isOk, String data) {
        if (dialog != null) dialog.dismissLoading();
        if (listener != null) {
            if (!isOk) {
                listener.onHttpResult(isOk, null);
            } else {
                // Parsing happens only after success, so the body of a failed response is never
                // read.
                List<String> result = JsonUtil.toList(data, String.class);
                listener.onHttpResult(isOk, result);
            }
        }
    }

}
