/*
 * Handles the reply-deletion response of FamilySquareResourceImpl.deleteFamilySquareReply. On
 * success the listener gets a ReplyEntity parsed from the body; on failure it gets null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReplyEntity;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

//回复信息
public class ReplyResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public ReplyResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * No dialog is taken, because deleteFamilySquareReply sends its Delete without showing one;
     * only the listener reacts when the request completes.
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
