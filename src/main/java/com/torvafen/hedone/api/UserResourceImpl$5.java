package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolUserDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Delivers a list of SchoolUserDTO parsed from the response body; the list is raw-typed, so
 * listeners cast its elements themselves.
 */
public class UserResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
    final UserResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public UserResourceImpl$5(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
        impl = resourceImpl;
        // With a null dialog, the dismiss step never runs here.
        dialog = null;
        listener = resultListener;
    }

    @Override
    public void onHttpResult(boolean success, String s) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!success)
                listener.onHttpResult(false, null);
            else {
                ArrayList list = JsonUtil.toList(s, SchoolUserDTO.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
