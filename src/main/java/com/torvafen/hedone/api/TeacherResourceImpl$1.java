package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that closes the dialog, then passes the raw JSON text to the listener.
 */
public class TeacherResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final TeacherResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TeacherResourceImpl$1(TeacherResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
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
                // On success the listener gets the unparsed string; the raw listener type means
                // the caller must expect a String.
                listener.onHttpResult(true, json);
            }
        }
    }
}
