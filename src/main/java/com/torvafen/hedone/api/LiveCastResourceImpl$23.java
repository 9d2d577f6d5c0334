/*
 * Parses a successful response into a LiveCastShareDTO for the listener and reports false with
 * null on failure. Its constructor takes only the resource object and the listener, fixing the
 * dialog to null so the dismiss step never runs.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LiveCastShareDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$23 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$23(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        // With no listener, the response is discarded before any parsing.
        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                LiveCastShareDTO result = JsonUtil.toObject(msg, LiveCastShareDTO.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
