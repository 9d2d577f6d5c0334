/*
 * Parses the family-home response requested by FamilySquareResourceImpl.getFamilyHome into one
 * FamilySquareHome object and passes it to the listener, or passes null when the request failed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.FamilySquareHome;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class FamilySquareHomeResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public FamilySquareHomeResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * getFamilyHome shows no dialog, and the listener is the only place the parsed home data goes;
     * nothing is kept here.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(jsonData, FamilySquareHome.class));
            }
        }
    }
}
