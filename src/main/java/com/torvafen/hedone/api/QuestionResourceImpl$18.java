package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the listener the response text as it is; on failure it gets false and null.
 * The dialog, when given, is dismissed first.
 */
public class QuestionResourceImpl$18 implements HttpUIExecuter.HttpExecuteResult {
    final QuestionResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public QuestionResourceImpl$18(QuestionResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String s) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null)
            if (!success)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, s);
    }
}
