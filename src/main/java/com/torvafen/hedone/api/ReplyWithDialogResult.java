/*
 * Completes FamilySquareResourceImpl.submitReply. It closes the loading dialog shown before the
 * reply was posted, then gives the listener the ReplyEntity parsed from the response, or null if
 * posting failed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReplyEntity;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReplyWithDialogResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public ReplyWithDialogResult(FamilySquareResourceImpl impl, LoadingDialog dialog,
                                 final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * Dismissal runs first and on both outcomes, so the indicator never outlasts the request, even
     * without a listener.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(jsonData, ReplyEntity.class));
            }
        }
    }
}
