/*
 * Callback used by likeLiveCast: the listener receives the unparsed response String on success and
 * null on failure. likeLiveCast passes no dialog, so that field is null and nothing is dismissed.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$4 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$4(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                // There is no JSON step here, so listeners get raw text rather than a model
                // object.
                this.listener.onHttpResult(true, msg);
            }
        }
    }
}
