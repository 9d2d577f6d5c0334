package com.torvafen.http.api;

import com.torvafen.http.model.ClassSimpleResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response into a list of ClassSimpleResponse. ClassResource$2
 * builds a single object of the same type instead.
 */
public class ClassResource$5 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ClassResource$5(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isSucceed, String result) {
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            if(!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                // The conversion runs only for a successful request with a listener present. A
                // failure passes null, not an empty list.
                ArrayList classes = JsonUtil.toList(result, ClassSimpleResponse.class);
                listener.onHttpResult(true, classes);
            }
        }

    }
}
