/*
 * Turns the raw HTTP result of a plan-home request into a PlanHomeResp for a listener, dismissing
 * any loading dialog first.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PlanHomeResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Has no constructor; a caller in this package sets dialog and listener directly, and either may
 * stay null.
 */
class PlanHomeHandler implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        if (listener != null) {
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, PlanHomeResp.class));
            }
        }
    }
}
