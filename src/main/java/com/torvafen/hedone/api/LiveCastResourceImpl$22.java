/*
 * Callback used by think: a successful response body is parsed into WatchLiveCastDTO and given to
 * the listener, while a failure yields false and null. think shows no dialog, so that field is
 * always null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WatchLiveCastDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$22 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$22(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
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
                // Parsing only happens on success, so the failure path never hands msg to
                // JsonUtil.
                WatchLiveCastDTO result = JsonUtil.toObject(msg, WatchLiveCastDTO.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
