/*
 * Callback that answerQuestion in ReadplanExecutionResourceImpl gives HttpUIExecuter for quiz
 * answers. It closes any loading dialog, then reports the response parsed as a QuestionResponse,
 * or false and null when the request did not succeed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.QuestionResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求QuestionResponse的结果回调
 */
public class ReadplanQuestionResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final ReadplanExecutionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public ReadplanQuestionResult(ReadplanExecutionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null)
            dialog.dismissLoading();
        // Checked before parsing, so a result with no listener costs no JSON work.
        if (listener == null)
            return;
        if (!success) {
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, JsonUtil.toObject(result, QuestionResponse.class));
    }
}
