/*
 * Forwards the raw response text of FamilySquareResourceImpl.setFamilyRelation to its listener
 * without parsing it.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class DialogStringResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * Takes no dialog, matching setFamilyRelation, which shows no loading indicator before
     * sending.
     */
    public DialogStringResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * Failure is reported as (false, null). With a null listener the outcome is ignored.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, jsonData);
            }
        }
    }
}
