/*
 * Closes the loading dialog given by the caller once the HTTP call returns. It hands the listener
 * false with null, or true with the unparsed response text.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassNoticeDialogCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassNoticeDialogCallback(final ClassNoticeResourceImpl owner, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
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
        // A missing listener ends handling here, since the dialog has already been closed above.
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
