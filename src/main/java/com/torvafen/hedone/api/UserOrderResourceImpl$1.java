package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class UserOrderResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final UserOrderResourceImpl impl;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public UserOrderResourceImpl$1(UserOrderResourceImpl impl, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    /**
     * Success hands the listener the new order's id, the body read as a number.
     */
    public void onHttpResult(boolean success, String data) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, JsonUtil.toObject(data, Long.class));
            }
        }
    }
}
