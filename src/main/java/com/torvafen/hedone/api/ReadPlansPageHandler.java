/*
 * Parses the response of queryRecommendPlanList, the filtered plan query, into a ReadPlansResponse
 * for the listener; its result type matches ReadPlansHandler.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadPlansResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadPlansPageHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadPlansPageHandler(ReadPlanResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        // Constructed without a dialog, so no loading indicator is dismissed here.
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        // Nothing is delivered when the listener is null; otherwise a failure gives false and
        // null, and a success gives the parsed response.
        if (listener != null) {
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ReadPlansResponse.class));
            }
        }
    }
}
