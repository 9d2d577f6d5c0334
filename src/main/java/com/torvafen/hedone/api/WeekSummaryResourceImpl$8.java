package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WeekSummaryDTO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the listener the body parsed as one WeekSummaryDTO; on failure it gets false and null.
 */
public class WeekSummaryResourceImpl$8 implements HttpUIExecuter.HttpExecuteResult {
    final WeekSummaryResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public WeekSummaryResourceImpl$8(WeekSummaryResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String s) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null)
            if (!success)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, JsonUtil.toObject(s, WeekSummaryDTO.class));
    }
}
