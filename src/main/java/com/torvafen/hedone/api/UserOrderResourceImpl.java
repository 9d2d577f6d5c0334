/*
 * Holds the shared order resource instance and CreateOrderResult. That callback dismisses the
 * caller's loading dialog and then reports the outcome, parsing a successful body into a Long.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * @文件说明：用户订单
 */
//单例模式
public class UserOrderResourceImpl {
    //单例模式
    private static UserOrderResourceImpl instance = null;

    private UserOrderResourceImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UserOrderResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserOrderResourceImpl();
        }
        return instance;
    }

    public static class CreateOrderResult implements HttpUIExecuter.HttpExecuteResult {
        final UserOrderResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * All three arguments are stored as given. The dialog may be null, in which case nothing
         * is dismissed.
         */
        public CreateOrderResult(UserOrderResourceImpl impl, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        /**
         * Success hands the listener the new order's id, the body read as a number.
         */
        public void onHttpResult(boolean success, String data) {
            // The dialog is dismissed before the listener runs, on success and failure alike.
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // JsonUtil.toObject reads the body as a Long, so a body of 1024 reaches the
                    // listener as the boxed value 1024.
                    this.listener.onHttpResult(true, JsonUtil.toObject(data, Long.class));
                }
            }
        }
    }
}
