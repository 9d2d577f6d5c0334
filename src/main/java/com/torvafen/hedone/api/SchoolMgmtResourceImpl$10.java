package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolUserResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful reply into a SchoolUserResponse for the listener.
 */
public class SchoolMgmtResourceImpl$10 implements HttpUIExecuter.HttpExecuteResult {
    final SchoolMgmtResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public SchoolMgmtResourceImpl$10(SchoolMgmtResourceImpl this$0, HttpUIExecuter.ExecuteResultListener val$listener) {
        this.impl = this$0;
        // No dialog is accepted here, so the dismiss step below never runs.
        this.dialog = null;
        this.listener = val$listener;
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            // A failed request reaches the listener as false with null, and the body is never
            // parsed.
            if (!success) {
                listener.onHttpResult(false, null);
                return;
            }
            SchoolUserResponse result = JsonUtil.toObject(response, SchoolUserResponse.class);
            listener.onHttpResult(true, result);
        }
    }
}
