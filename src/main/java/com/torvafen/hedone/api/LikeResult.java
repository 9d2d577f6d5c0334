/*
 * Receives the response to FamilySquareResourceImpl.addFamilySquareLike and passes the listener a
 * LikeEntity parsed from the body, or null when the like request failed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LikeEntity;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LikeResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public LikeResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * The listener alone decides how to update the UI. A failed request gives it no body to
     * inspect.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(jsonData, LikeEntity.class));
            }
        }
    }
}
