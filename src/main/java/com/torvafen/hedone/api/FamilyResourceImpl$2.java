package com.torvafen.hedone.api;

import java.util.HashMap;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;

/**
 * Hands the invitation's answer ({"result": ...}) to the listener as a map; null when the request
 * failed.
 */
public class FamilyResourceImpl$2 implements HttpExecuteResult {
    final FamilyResourceImpl impl;
    final ExecuteResultListener listener;

    public FamilyResourceImpl$2(FamilyResourceImpl impl, ExecuteResultListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (listener != null) {
            listener.onHttpResult(success, success ? JsonUtil.toObject(data, HashMap.class) : null);
        }
    }
}
