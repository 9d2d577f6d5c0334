/*
 * Gives a listener an AttentionFamilyResp parsed from a successful response, or (false, null) for
 * a failed one, after closing an optional loading dialog.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AttentionFamilyResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 关注
 */
public class AttentionFamilyResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * The dialog is optional; pass null when no loading indicator was shown for the request.
     */
    public AttentionFamilyResult(FamilySquareResourceImpl impl, LoadingDialog dialog,
                                 final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * The dialog is dismissed before the listener runs. A missing listener skips only the
     * callback, not the dismissal.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                AttentionFamilyResp resp = JsonUtil.toObject(jsonData, AttentionFamilyResp.class);
                listener.onHttpResult(true, resp);
            }
        }
    }
}
