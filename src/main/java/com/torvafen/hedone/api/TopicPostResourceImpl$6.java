/*
 * Result callback built with a resource, an optional loading dialog and an optional listener; when
 * the call ends it closes the dialog, then reports failure as false with null or success as true
 * with the raw response text.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TopicPostResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    final HttpUIExecuter.ExecuteResultListener listener;
    final TopicPostResourceImpl resource;
    /**
     * May be null, in which case no dialog is dismissed.
     */
    final LoadingDialog dialog;

    public TopicPostResourceImpl$6(TopicPostResourceImpl resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.resource = resource;
        this.dialog = loadingDialog;
        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, data);
            }
        }
    }
}
