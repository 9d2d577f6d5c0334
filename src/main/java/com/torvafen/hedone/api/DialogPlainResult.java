/*
 * Ends the remove-from-family request made by FamilySquareResourceImpl.setFamilyChildSquare. It
 * closes the loading dialog that method showed and passes the unparsed body to the listener.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class DialogPlainResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public DialogPlainResult(FamilySquareResourceImpl impl,final LoadingDialog dialog, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * Success sends (true, body string) and failure sends (false, null). The dismissal happens
     * first and does not depend on the listener.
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
