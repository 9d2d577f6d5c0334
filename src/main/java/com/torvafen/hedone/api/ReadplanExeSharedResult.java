/*
 * Callback that shareExecute in ReadplanExecutionResourceImpl hands to HttpUIExecuter. It closes
 * any loading dialog, then gives the listener the response parsed as a ReadPlanExeSharedDTO, or
 * false and null when the request failed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadPlanExeSharedDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadplanExeSharedResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final ReadplanExecutionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public ReadplanExeSharedResult(ReadplanExecutionResourceImpl impl,
                                   HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener == null)
            return;
        // A failed request skips parsing, and the listener is told false with no payload.
        if (!success) {
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, JsonUtil.toObject(result, ReadPlanExeSharedDTO.class));
    }
}
