package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PictureNameResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * On success the body is parsed into a PictureNameResponse before it reaches the listener; failure
 * gives null without parsing.
 */
public class UserResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    final UserResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public UserResourceImpl$3(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
        impl = resourceImpl;
        // Always null here, so no loading dialog is dismissed.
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
                listener.onHttpResult(true, JsonUtil.toObject(s, PictureNameResponse.class));
    }
}
