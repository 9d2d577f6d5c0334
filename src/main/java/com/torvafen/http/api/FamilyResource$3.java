/*
 * Finishes a request whose reply is read as a Map. It dismisses the loading dialog when set, then
 * reports false with null, or true with the parsed map.
 */
package com.torvafen.http.api;

import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class FamilyResource$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    @Override
    public void onHttpResult(boolean isSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                // Map.class is a raw type, so the listener gets a map with no declared key or
                // value types.
                listener.onHttpResult(true, JsonUtil.toObject(result, Map.class));
            }
        }
    }
}
