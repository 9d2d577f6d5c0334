/*
 * Callback used by getRecharge: it dismisses the dialog that getRecharge showed, then parses a
 * successful response into LiveCastRechargeResp for the listener, or reports false and null on
 * failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LiveCastRechargeResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$28 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$28(LiveCastResourceImpl impl, LoadingDialog dialog, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        this.loadingDialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        // Runs on both outcomes, pairing with the show call in getRecharge, so each finished
        // request closes the dialog that was opened for it.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                LiveCastRechargeResp result = JsonUtil.toObject(msg, LiveCastRechargeResp.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
