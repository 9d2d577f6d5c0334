package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicGroupSimpleDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses the response into one TopicGroupSimpleDTO.
 */
public class TopicGroupResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    final TopicGroupResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TopicGroupResourceImpl$4(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean ok, String json) {
        // The dialog is closed before the listener runs, on failure as well as success.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                // Parses a single object, not a list as in TopicGroupResourceImpl$7.
                TopicGroupSimpleDTO activityResp = JsonUtil.toObject(json, TopicGroupSimpleDTO.class);
                listener.onHttpResult(true, activityResp);
            }
        }
    }
}
