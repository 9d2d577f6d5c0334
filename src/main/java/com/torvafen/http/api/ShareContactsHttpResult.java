/*
 * Completes a request for a listener: dismisses the loading dialog, then passes (false, null) on
 * failure or the JSON body parsed into a ShareContactsResponse.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.relation.ShareContactsResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ShareContactsHttpResult implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Both fields are package-private and start null; package code must set them for dismissal and
     * delivery to happen.
     */
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(response, ShareContactsResponse.class));
            }
        }
    }
}
