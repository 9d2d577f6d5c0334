/*
 * Finishes a request that showed a loading dialog by closing the dialog. It then reports either
 * failure with null, or success with the response text unchanged.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassNoticeDialogTextCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassNoticeDialogTextCallback(final ClassNoticeResourceImpl owner, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
    }

    final ClassNoticeResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        // The dialog is nullable, and it is closed before anything else so a missing listener
        // cannot leave it on screen.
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
