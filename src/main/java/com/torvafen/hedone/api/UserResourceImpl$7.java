package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Raw-string callback: success forwards the response text as is, failure forwards null.
 */
public class UserResourceImpl$7 implements HttpUIExecuter.HttpExecuteResult {
    final UserResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public UserResourceImpl$7(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
        impl = resourceImpl;
        // No dialog is passed in, so only the listener is notified.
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
                listener.onHttpResult(true, s);
    }
}
