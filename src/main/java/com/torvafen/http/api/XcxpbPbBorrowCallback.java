/*
 * Closes the loading dialog, if set, when an HTTP call ends. It then passes the listener null on
 * failure, or on success the JSON reply parsed into a PbBorrowResp. The package-private fields are
 * not set here.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.PbBorrowResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class XcxpbPbBorrowCallback implements HttpUIExecuter.HttpExecuteResult {
    
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String content) {
        if (null != dialog) {
            dialog.dismissLoading();
        }
        if (null != listener) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
                return;
            }
            listener.onHttpResult(true, JsonUtil.toObject(content, PbBorrowResp.class));
        }
    }

}
