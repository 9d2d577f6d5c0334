/*
 * Parses the response of queryRecommendPlan in ReadPlanResourceImpl into a ReadPlansResponse and
 * hands it to the listener along with the success flag.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadPlansResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadPlansHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadPlansHandler(ReadPlanResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        // No dialog is passed in, so the dismissal check never fires for this handler.
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        if (listener != null) {
            // A failure reports false with null and skips JSON parsing.
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ReadPlansResponse.class));
            }
        }
    }
}
