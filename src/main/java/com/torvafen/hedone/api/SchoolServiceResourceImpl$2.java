package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the reply string to the listener unparsed.
 */
public class SchoolServiceResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final SchoolServiceResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public SchoolServiceResourceImpl$2(SchoolServiceResourceImpl this$0, HttpUIExecuter.ExecuteResultListener val$listener) {
        this.impl = this$0;
        // No dialog is accepted here, so the dismiss step never runs.
        this.dialog = null;
        this.listener = val$listener;
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            // On failure the listener gets null, not the response text.
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, response);
            }
        }
    }
}
