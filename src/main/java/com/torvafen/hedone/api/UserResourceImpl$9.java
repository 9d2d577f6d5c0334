package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserInfoProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful response into a UserInfoProfile for the listener; on failure the listener
 * gets null and nothing is parsed.
 */
public class UserResourceImpl$9 implements HttpUIExecuter.HttpExecuteResult {
    final UserResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public UserResourceImpl$9(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
        impl = resourceImpl;
        // Always null, so no dialog is dismissed.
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
            else {
               UserInfoProfile userInfo = JsonUtil.toObject(s, UserInfoProfile.class);
                    listener.onHttpResult(true, userInfo);
            }
    }
}
