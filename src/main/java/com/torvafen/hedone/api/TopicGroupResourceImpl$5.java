package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that passes the response text through without parsing it.
 */
public class TopicGroupResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
    final TopicGroupResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TopicGroupResourceImpl$5(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean ok, String json) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                // On success the listener gets the raw JSON string; the listener is a raw type, so
                // the caller must expect a String.
                listener.onHttpResult(true, json);
            }
        }
    }
}
