/*
 * Relays an HTTP result to a listener as one parsed object, dismissing the loading dialog first; a
 * failed call reports false with null.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.WaWaShowReplyDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class WaWaShowResource$7 implements HttpUIExecuter.HttpExecuteResult {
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
                // On success JsonUtil.toObject maps the whole body to one WaWaShowReplyDTO before
                // the listener sees it.
                listener.onHttpResult(true, JsonUtil.toObject(json, WaWaShowReplyDTO.class));
            }
        }
    }
}
