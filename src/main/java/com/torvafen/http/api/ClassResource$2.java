package com.torvafen.http.api;

import com.torvafen.http.model.ClassSimpleResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that turns a successful response into one ClassSimpleResponse object. On failure the
 * listener gets false and null instead.
 */
public class ClassResource$2 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ClassResource$2(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isSucceed, String result) {
        // The dialog closes in both outcomes, always before the listener is called.
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            if(!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassSimpleResponse.class));
            }
        }

    }
}
