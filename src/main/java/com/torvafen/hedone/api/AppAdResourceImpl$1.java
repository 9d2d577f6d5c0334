/*
 * Turns an HTTP result into a list of AdRoute for a listener. The loading dialog, if one is set,
 * is dismissed before the listener runs. A failure is then passed on as (false, null), and a
 * success as (true, the list parsed from the JSON body).
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AdRoute;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

 class AppAdResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    AppAdResourceImpl$1() {
    }

    public void onHttpResult(boolean success, String data) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                ArrayList models = JsonUtil.toList(data, AdRoute.class);
                this.listener.onHttpResult(true, models);
            }
        }

    }
}
