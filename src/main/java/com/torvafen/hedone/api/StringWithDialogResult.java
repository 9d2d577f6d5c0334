/*
 * Closes an optional loading dialog, then forwards the raw response text to a listener, or null if
 * the request failed.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class StringWithDialogResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public StringWithDialogResult(FamilySquareResourceImpl impl, LoadingDialog dialog, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * The dialog is only dismissed here. Whoever starts the request must show it beforehand, as
     * the dialog-taking methods of FamilySquareResourceImpl do.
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
