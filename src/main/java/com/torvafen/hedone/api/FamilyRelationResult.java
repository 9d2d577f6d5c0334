/*
 * Closes an optional loading dialog, then gives the listener a FamilyRelationResp parsed from a
 * successful response, or null for a failed one.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.FamilyRelationResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class FamilyRelationResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * Pass the dialog that was shown before the request, or null if none was; this handler only
     * dismisses it and never shows it.
     */
    public FamilyRelationResult(FamilySquareResourceImpl impl, LoadingDialog dialog,
                                final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * Dismissal comes before the callback, so the indicator is already closed when the listener
     * runs.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(jsonData, FamilyRelationResp.class));
            }
        }
    }
}
