/*
 * Used by ClassNoticeResourceImpl.deleteReply to close its loading dialog when the request
 * finishes and pass the outcome on. It gives null on failure and the raw response string on
 * success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassNoticeDialogPassCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassNoticeDialogPassCallback(final ClassNoticeResourceImpl owner, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
    }

    final ClassNoticeResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        // Dismissal comes before the listener check, so the dialog closes even if nobody listens.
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
