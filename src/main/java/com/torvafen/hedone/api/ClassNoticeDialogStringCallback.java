/*
 * When the request ends, closes the caller's loading dialog if it is present. It then tells the
 * listener the outcome: false with null, or true with the response body as plain text.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassNoticeDialogStringCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassNoticeDialogStringCallback(final ClassNoticeResourceImpl owner, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
    }

    final ClassNoticeResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // The listener is optional, and without one the result is dropped after the dialog is
        // closed.
        if (listener == null) {
            return;
        }
        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, data);
        }
    }

}
