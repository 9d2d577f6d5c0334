/*
 * Parses the response of loadShowPage in ReadPlanShowResourceImpl into a
 * ContentEntityReadPlanReplyResult for the listener; it holds no dialog.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityReadPlanReplyResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadPlanReplyHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanShowResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadPlanReplyHandler(ReadPlanShowResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // No dialog is passed in, so nothing is dismissed when the result arrives.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        // With a null listener the result is dropped; on failure the listener receives false and
        // null, and on success the parsed body.
        if (listener != null) {
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ContentEntityReadPlanReplyResult.class));
            }
        }
    }
}
