package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that closes the given dialog and forwards the raw response string.
 */
public class ClassAblumResourceImpl$15 implements HttpUIExecuter.HttpExecuteResult {

    final ClassAblumResourceImpl impl;

    final LoadingDialog dialog;

    final HttpUIExecuter.ExecuteResultListener listener;


    public ClassAblumResourceImpl$15(final ClassAblumResourceImpl impl, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String response) {
        // Dismissed before the listener check, so the dialog closes on every outcome, even with no
        // listener.
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            String resoult = response;
            listener.onHttpResult(true, resoult);
        }
    }
}
