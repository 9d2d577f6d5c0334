package com.torvafen.http.api;

import com.torvafen.http.model.ChildRecordChannelTopicModel;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;

/**
 * Hands the topic channels (a JSON array of ChildRecordChannelTopicModel) to the listener; a failure gives false and null.
 */
public class TopicRequestCallback implements HttpUIExecuter.HttpExecuteResult {
    final WaWaShowResource api;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TopicRequestCallback(WaWaShowResource api, HttpUIExecuter.ExecuteResultListener listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String json) {
        if (listener != null) {
            listener.onHttpResult(success, success ? JsonUtil.toList(json, ChildRecordChannelTopicModel.class) : null);
        }
    }
}
