/*
 * Relays an HTTP result to a listener after dismissing any loading dialog; a failed call reports
 * false with null.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class WaWaShowResource$24 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String json) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                // On success the listener gets whatever CheckUtil.checkResponse returns for the
                // body, not the body itself.
                listener.onHttpResult(true, CheckUtil.checkResponse(json));
            }
        }
    }
}
