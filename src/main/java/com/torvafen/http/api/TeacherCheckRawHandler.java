package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Closes any loading dialog and passes the raw response text to the listener unparsed on success,
 * or null on failure.
 */
class TeacherCheckRawHandler implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String strResult) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // With no listener set, the result is dropped after the dialog is closed.
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // The body string goes through as is, so the listener does its own parsing.
                listener.onHttpResult(true, strResult);
            }
        }
    }
}
