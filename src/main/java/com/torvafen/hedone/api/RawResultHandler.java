/*
 * Passes a raw HTTP response string through to a listener unparsed, after dismissing a loading
 * dialog when one is held.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class RawResultHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public RawResultHandler(ReadPlanResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // No dialog is taken here, so this handler never dismisses a loading indicator.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        if (listener != null) {
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                // On success the body string is handed on as is; a failed request always yields
                // null.
                listener.onHttpResult(true, result);
            }
        }
    }
}
