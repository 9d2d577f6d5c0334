package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AnswerHomeResponse;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the listener the body parsed as one AnswerHomeResponse; on failure it gets false and null.
 */
public class QuestionResourceImpl$23 implements HttpUIExecuter.HttpExecuteResult {
    final QuestionResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public QuestionResourceImpl$23(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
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
                listener.onHttpResult(true, JsonUtil.toObject(s, AnswerHomeResponse.class));
    }
}
