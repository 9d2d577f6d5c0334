package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Takes the loading dialog from its caller and closes it when the request finishes, whether it
 * succeeded or not.
 */
public class UserResourceImpl$8 implements HttpUIExecuter.HttpExecuteResult {
    final UserResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public UserResourceImpl$8(UserResourceImpl resourceImpl, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener resultListener) {
        impl = resourceImpl;
        dialog = loadingDialog;
        listener = resultListener;
    }

    @Override
    public void onHttpResult(boolean success, String s) {
        // A null dialog is allowed and simply skipped.
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null)
            if (!success)
                listener.onHttpResult(false, null);
            else
                listener.onHttpResult(true, s);
    }
}
