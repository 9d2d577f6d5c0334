/*
 * Finishes the approval request sent by FamilySquareResourceImpl.attentionChildApprove. It
 * dismisses the loading dialog that method showed, then gives the listener an AttentionChild
 * parsed from the body, or null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AttentionChild;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class AttentionChildResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    /**
     * May be null, because attentionChildApprove passes on whatever dialog its own caller gave it.
     */
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public AttentionChildResult(FamilySquareResourceImpl impl, LoadingDialog dialog,
                                final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * Dismissal comes first and happens even when no listener is set, so the indicator shown
     * before the request does not stay on screen.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                AttentionChild resp = JsonUtil.toObject(jsonData, AttentionChild.class);
                listener.onHttpResult(true, resp);
            }
        }
    }
}
