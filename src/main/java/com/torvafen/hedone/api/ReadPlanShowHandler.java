package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityReadPlanShowResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful body as ContentEntityReadPlanShowResult, the same type fetchMore delivers. A
 * failure reaches the listener as false with null.
 */
public class ReadPlanShowHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanShowResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadPlanShowHandler(ReadPlanShowResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        // With no listener the response is discarded without parsing.
        if (listener != null) {
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ContentEntityReadPlanShowResult.class));
            }
        }
    }
}
