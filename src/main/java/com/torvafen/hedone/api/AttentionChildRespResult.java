/*
 * Passes the outcome of a finished request to a listener. On success the body is parsed as a
 * single AttentionChildResp object; on failure the listener gets null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AttentionChildResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class AttentionChildRespResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public AttentionChildRespResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * Parsing happens inside the callback argument, so the listener receives whatever
     * JsonUtil.toObject returns for this body. With a null listener the body is not parsed at all.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(jsonData, AttentionChildResp.class));
            }
        }
    }
}
