/*
 * Callback that close hands to HttpUIExecuter. It dismisses the loading dialog that close showed,
 * then parses a successful response body into a CloseLiveCastResp for the listener, or reports
 * false with null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.CloseLiveCastResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$11 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$11(LiveCastResourceImpl impl, LoadingDialog dialog, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        this.loadingDialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        // The dialog is dismissed before the listener runs and on both outcomes, so a failed
        // request does not leave it showing.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                // Parsing happens only on success; the failure branch never touches msg.
                CloseLiveCastResp result = JsonUtil.toObject(msg, CloseLiveCastResp.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
