/*
 * Closes the caller's loading dialog when the HTTP call finishes and forwards the outcome to the
 * listener. It gives null on failure and the unparsed response text on success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassCourseStringDialogCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassCourseStringDialogCallback(final ClassCourseResourceImpl owner, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
    }

    final ClassCourseResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        // The dialog may be null when the caller showed none. It is dismissed before the listener
        // check, so it closes regardless.
        if (dialog != null) {
            dialog.dismissLoading();
        }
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
