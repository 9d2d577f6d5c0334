package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicPostDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response into a TopicPostDetailResponse for the listener.
 */
public class TopicPostResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicPostResourceImpl resource;

    public TopicPostResourceImpl$2(TopicPostResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.resource = resource;
        // The dialog is always null, so nothing is dismissed.
        this.dialog = null;
        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                // On failure the listener gets false and null.
                this.listener.onHttpResult(false, null);
                return;
            }
            TopicPostDetailResponse modelResponse = JsonUtil.toObject(data, TopicPostDetailResponse.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
