/*
 * Forwards the response text of a request unchanged to a listener, and reports a failed request as
 * (false, null).
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class PlainTextResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * Takes only a listener, so it suits requests sent without a loading dialog.
     */
    public PlainTextResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * The body string is passed on as received, even when it is empty.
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
