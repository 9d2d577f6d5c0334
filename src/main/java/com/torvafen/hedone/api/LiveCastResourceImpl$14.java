/*
 * Callback used by sendGift that converts a successful response body into a LiveCastPayDTO for the
 * listener; on failure the listener gets false and null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LiveCastPayDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$14 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$14(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        // sendGift shows no dialog, so this final field is fixed to null and the dismiss step at
        // the top of onHttpResult is always skipped.
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                LiveCastPayDTO result = JsonUtil.toObject(msg, LiveCastPayDTO.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
