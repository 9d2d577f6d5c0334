package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicGroupVipResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that turns a successful response into a list of TopicGroupVipResponse for the listener.
 */
public class TopicGroupVipResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicGroupVipResourceImpl resource;

    public TopicGroupVipResourceImpl$1(TopicGroupVipResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.resource = resource;
        // The dialog is always null here, so nothing is dismissed.
        this.dialog = null;
        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // On failure the listener gets false and null, never a partial list.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            ArrayList<TopicGroupVipResponse> modelResponse = JsonUtil.toList(data, TopicGroupVipResponse.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
