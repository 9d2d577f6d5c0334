/*
 * Completes FamilySquareResourceImpl.getMemberInviteNum, which shows the loading dialog before its
 * Get request. This handler closes that dialog and gives the listener a FamilyInviteResp parsed
 * from the body, or null when the request failed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.FamilyInviteResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 邀请
 */
public class FamilyInviteResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public FamilyInviteResult(FamilySquareResourceImpl impl, LoadingDialog dialog,
                              final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * The dialog may be null when the caller passed none, and the check keeps that case from
     * failing. The listener runs only after the dismissal.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(jsonData, FamilyInviteResp.class));
            }
        }
    }
}
