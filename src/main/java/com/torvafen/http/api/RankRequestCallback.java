package com.torvafen.http.api;

import com.torvafen.http.model.ChildShowRank;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;

/**
 * Hands the show rank (a JSON array of ChildShowRank) to the listener; a failure gives false and null.
 */
public class RankRequestCallback implements HttpUIExecuter.HttpExecuteResult {
    final WaWaShowResource api;
    final HttpUIExecuter.ExecuteResultListener listener;

    public RankRequestCallback(WaWaShowResource api, HttpUIExecuter.ExecuteResultListener listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String json) {
        if (listener != null) {
            listener.onHttpResult(success, success ? JsonUtil.toList(json, ChildShowRank.class) : null);
        }
    }
}
