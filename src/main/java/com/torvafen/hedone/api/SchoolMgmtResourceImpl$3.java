package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the reply string to the listener unparsed, so any decoding is left to the caller.
 */
public class SchoolMgmtResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    final SchoolMgmtResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public SchoolMgmtResourceImpl$3(SchoolMgmtResourceImpl this$0, LoadingDialog val$dialog, HttpUIExecuter.ExecuteResultListener val$listener) {
        this.impl = this$0;
        this.dialog = val$dialog;
        this.listener = val$listener;
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        // Dismissed before the listener is called, whatever the outcome.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            // On failure the listener gets null, not the response text.
            if (!success) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, response);
        }
    }
}
