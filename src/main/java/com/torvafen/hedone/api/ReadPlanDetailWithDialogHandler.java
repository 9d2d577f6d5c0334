/*
 * Does the same ReadPlanDetailDTO parsing as the plain detail handler, but holds the loading
 * dialog that createdTemp shows and closes it when the request completes.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadPlanDetailDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadPlanDetailWithDialogHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadPlanDetailWithDialogHandler(ReadPlanResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        // Dismissed first, whether or not the request succeeded and even when the listener is
        // null, so the dialog shown before the request does not stay open.
        if (dialog != null) {
            dialog.dismissLoading();
        }

        if (listener != null) {
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ReadPlanDetailDTO.class));
            }
        }
    }
}
