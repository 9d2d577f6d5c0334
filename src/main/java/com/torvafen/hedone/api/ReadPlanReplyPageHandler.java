/*
 * Parses the response sent back to loadMoreEntities in ReadPlanShowResourceImpl into a
 * ContentEntityReadPlanReplyResult and passes it to the listener.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityReadPlanReplyResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadPlanReplyPageHandler implements HttpUIExecuter.HttpExecuteResult {
    final ReadPlanShowResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadPlanReplyPageHandler(ReadPlanShowResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // Created without a dialog, so the dismissal check in onHttpResult does not fire.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean httpSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }

        if (listener != null) {
            if (!httpSuccess) {
                listener.onHttpResult(false, null);
            } else {
                // Only reached on success; failures pass null instead of parsing the body.
                listener.onHttpResult(true, JsonUtil.toObject(result, ContentEntityReadPlanReplyResult.class));
            }
        }
    }
}
