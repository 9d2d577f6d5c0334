package com.torvafen.http.api;

import com.torvafen.http.model.GraduatedClassResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response into a list of GraduatedClassResponse before handing
 * it on. A failure reaches the listener as false with null.
 */
public class ClassResource$10 implements HttpUIExecuter.HttpExecuteResult {
    final ClassResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ClassResource$10(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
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
                // Parsing runs only when a listener exists, so without a listener the response is
                // never converted.
                ArrayList classes = JsonUtil.toList(result, GraduatedClassResponse.class);
                listener.onHttpResult(true, classes);
            }
        }

    }
}
