package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the listener the response text as it is; on failure it gets false and null.
 */
public class QuestionResourceImpl$17 implements HttpUIExecuter.HttpExecuteResult {
    final QuestionResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public QuestionResourceImpl$17(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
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
