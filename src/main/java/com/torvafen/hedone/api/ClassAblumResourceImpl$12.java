package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that passes the raw response string to the listener.
 */
public class ClassAblumResourceImpl$12 implements HttpUIExecuter.HttpExecuteResult {

    final ClassAblumResourceImpl impl;

    final LoadingDialog dialog;

    final HttpUIExecuter.ExecuteResultListener listener;


    public ClassAblumResourceImpl$12(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // No dialog is taken, so the dismiss step never runs.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // Failure passes null, not the response.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            String resoult = response;
            listener.onHttpResult(true, resoult);
        }
    }
}
