/*
 * Completes the follow-by-invite-code request sent by FamilySquareResourceImpl.attentionChild. It
 * closes the loading dialog that method opened and gives the listener a ChildAttentionResp on
 * success, or null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChildAttentionResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChildAttentionRespResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public ChildAttentionRespResult(FamilySquareResourceImpl impl, LoadingDialog dialog,final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * The dismissal runs whatever the outcome and whether or not a listener is set, matching the
     * showDefaultLoading call made just before the request was executed.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(jsonData, ChildAttentionResp.class));
            }
        }
    }
}
