package com.torvafen.http.api;

import com.torvafen.http.model.SongDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;

/** Parses a song's detail; on failure the listener gets false and null. */
public class ApiClient$19 implements HttpUIExecuter.HttpExecuteResult {
    final ApiClient client;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ApiClient$19(ApiClient client, HttpUIExecuter.ExecuteResultListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String body) {
        if (listener != null) {
            listener.onHttpResult(success, success ? JsonUtil.toObject(body, SongDetailResponse.class) : null);
        }
    }
}
