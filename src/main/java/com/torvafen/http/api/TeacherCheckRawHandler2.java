package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Closes any loading dialog and gives the listener the unparsed response text on success, or null
 * on failure.
 */
class TeacherCheckRawHandler2 implements HttpExecuteResult {

    LoadingDialog dialog;
    ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String strResult) {
        // Dismissed before the listener check, so it closes whatever the outcome.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // No parsing happens here; the listener receives the body string itself.
                listener.onHttpResult(true, strResult);
            }
        }
    }
}
