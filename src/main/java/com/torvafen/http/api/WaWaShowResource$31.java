/*
 * Turns an HTTP result into a list for a listener, closing the loading dialog first; a failed call
 * reaches the listener as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.WaWaShowChildSearchDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class WaWaShowResource$31 implements HttpUIExecuter.HttpExecuteResult {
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
                // On success JsonUtil.toList parses the body into a raw ArrayList of
                // WaWaShowChildSearchDTO, which the listener receives with true.
                ArrayList list = JsonUtil.toList(json, WaWaShowChildSearchDTO.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
