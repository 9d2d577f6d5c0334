package com.torvafen.http.api;

import com.torvafen.http.model.SongCategoryDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;

/** Parses the body as the song categories (SongCategoryDTO list); on failure the listener gets false and null. */
public class SongCategoryRequest implements HttpUIExecuter.HttpExecuteResult {
    final ApiClient client;
    final HttpUIExecuter.ExecuteResultListener listener;

    public SongCategoryRequest(ApiClient client, HttpUIExecuter.ExecuteResultListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String body) {
        if (listener != null) {
            listener.onHttpResult(success, success ? JsonUtil.toList(body, SongCategoryDTO.class) : null);
        }
    }
}
