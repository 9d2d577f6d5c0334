package com.torvafen.hedone.api;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;

/**
 * Answer of a family invite: the body's JSON object as a string map (its "result" tells the
 * outcome).
 */
public class FamilyApi$2 implements HttpUIExecuter.HttpExecuteResult {
    final FamilyApi api;
    final HttpUIExecuter.ExecuteResultListener listener;

    public FamilyApi$2(FamilyApi api, HttpUIExecuter.ExecuteResultListener listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String content) {
        if (listener != null) {
            Map<String, String> result = success ? JsonUtil.<Map<String, String>>toObject(content, new TypeToken<Map<String, String>>() {}.getType()) : null;
            listener.onHttpResult(success, result);
        }
    }
}
