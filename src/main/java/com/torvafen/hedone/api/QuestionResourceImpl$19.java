package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AnswerPlayResponse;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Hands the listener the body parsed as one AnswerPlayResponse; on failure it gets false and null.
 */
public class QuestionResourceImpl$19 implements HttpUIExecuter.HttpExecuteResult {
    final QuestionResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public QuestionResourceImpl$19(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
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
                listener.onHttpResult(true, JsonUtil.toObject(s, AnswerPlayResponse.class));
    }
}
