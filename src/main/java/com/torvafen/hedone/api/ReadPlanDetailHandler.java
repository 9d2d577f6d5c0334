/*
 * Parses the response of a plan-detail request into a ReadPlanDetailDTO and hands it to the
 * listener; getPlanDetail in ReadPlanResourceImpl creates one per call.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadPlanDetailDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadPlanDetailHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadPlanDetailHandler(ReadPlanResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // No dialog is taken, so the dismissal branch in onHttpResult does nothing for this
        // handler.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        if (listener != null) {
            if (!httpSuccess) {
                // A failed request reports false with a null value instead of parsing the body.
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ReadPlanDetailDTO.class));
            }
        }
    }
}
