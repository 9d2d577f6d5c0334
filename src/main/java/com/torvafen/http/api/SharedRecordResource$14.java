package com.torvafen.http.api;

import com.torvafen.http.model.SharedRecordDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Handler for a response whose body is one SharedRecordDTO.
 */
public class SharedRecordResource$14 implements HttpExecuteResult {
    final SharedRecordResource owner;

    /**
     * The dialog is always null here, so only the listener receives the result.
     */
    public SharedRecordResource$14(SharedRecordResource owner, final ExecuteResultListener<SharedRecordDTO> listener) {
        this.owner = owner;
        dialog = null;
        callback = listener;
    }

    final LoadingDialog dialog;

    final ExecuteResultListener<SharedRecordDTO> callback;

    @Override
    public void onHttpResult(boolean succeed, String resultJson) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (callback != null) {
            // A failure delivers null. A success is parsed into one SharedRecordDTO with
            // JsonUtil.toObject before calling back. With no listener the response is ignored.
            if (!succeed)
                callback.onHttpResult(false, null);
            else {
                SharedRecordDTO ds = JsonUtil.toObject(resultJson, SharedRecordDTO.class);
                callback.onHttpResult(true, ds);
            }
        }
    }
}
