package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicReplyDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response into a TopicReplyDetailResponse; the caller supplies
 * the dialog.
 */
public class TopicPostReplyResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    final HttpUIExecuter.ExecuteResultListener listener;
    final TopicPostReplyResourceImpl resource;
    final LoadingDialog dialog;

    public TopicPostReplyResourceImpl$4(TopicPostReplyResourceImpl resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.resource = resource;
        this.dialog = loadingDialog;
        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        // The dialog closes before the listener runs, on failure too, and even with no listener.
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            // Reached only on success; failure returned above with null.
            TopicReplyDetailResponse modelResponse = JsonUtil.toObject(data, TopicReplyDetailResponse.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
