package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChangeAndForgetPasswordResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful body into a ChangeAndForgetPasswordResponse; failure skips parsing and
 * reports null.
 */
public class UserResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    final UserResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public UserResourceImpl$4(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
        impl = resourceImpl;
        // The dialog is always null, so nothing is dismissed; a null listener drops the result
        // silently.
        dialog = null;
        listener = resultListener;
    }

    @Override
    public void onHttpResult(boolean success, String s) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null)
            if (!success)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, JsonUtil.toObject(s, ChangeAndForgetPasswordResponse.class));
    }
}
