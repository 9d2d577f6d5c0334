package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WeekSummaryDTO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the listener the body parsed as a list of WeekSummaryDTO; on failure it gets false and null.
 * The dialog, when given, is dismissed first.
 */
public class WeekSummaryResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    final WeekSummaryResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public WeekSummaryResourceImpl$6(WeekSummaryResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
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
                listener.onHttpResult(true, JsonUtil.toList(s, WeekSummaryDTO.class));
    }
}
