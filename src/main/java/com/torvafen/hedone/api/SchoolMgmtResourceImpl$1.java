package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolClassResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful reply into a SchoolClassResponse for the listener.
 */
public class SchoolMgmtResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final SchoolMgmtResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public SchoolMgmtResourceImpl$1(SchoolMgmtResourceImpl this$0, LoadingDialog val$dialog, HttpUIExecuter.ExecuteResultListener val$listener) {
        this.impl = this$0;
        this.dialog = val$dialog;
        this.listener = val$listener;
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        // The dialog is hidden before the listener runs, whether the request failed or succeeded.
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
            SchoolClassResponse result = JsonUtil.toObject(response, SchoolClassResponse.class);
            listener.onHttpResult(true, result);
        }
    }
}
