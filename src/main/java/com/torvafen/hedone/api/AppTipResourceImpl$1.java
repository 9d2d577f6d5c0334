/*
 * Adapts an HTTP result for a listener of AppTipResponse. It first dismisses the loading dialog
 * when one is set, then passes (false, null) on failure or (true, the JSON body mapped to
 * AppTipResponse) on success. Nothing is delivered when no listener is set.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AppTipResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class AppTipResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    AppTipResourceImpl$1() {
    }

    public void onHttpResult(boolean success, String data) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, JsonUtil.toObject(data, AppTipResponse.class));
            }
        }

    }
}
