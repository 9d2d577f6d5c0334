package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Passes the raw response string to the listener unparsed.
 */
public class TopicPostResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicPostResourceImpl resource;

    public TopicPostResourceImpl$1(TopicPostResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.resource = resource;
        // The dialog is always null, so nothing is dismissed.
        this.dialog = null;
        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        // With no listener the result is dropped.
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, data);
            }
        }
    }
}
