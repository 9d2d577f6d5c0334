package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;

/** Hands on whether the like (or unlike) of a song went through, with the body. */
public class ApiClient$2 implements HttpUIExecuter.HttpExecuteResult {
    final ApiClient client;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ApiClient$2(ApiClient client, HttpUIExecuter.ExecuteResultListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String body) {
        if (listener != null) {
            listener.onHttpResult(success, body);
        }
    }
}
