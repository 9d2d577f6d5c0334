/*
 * Result callback that saveDescAttach in SchoolDescriptionResourceImpl uses for picture uploads.
 * It gives the listener the reply text unchanged, or false and null when the request failed.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于String结果回调
 */
public class SchoolDescriptionStringResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final SchoolDescriptionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public SchoolDescriptionStringResult(SchoolDescriptionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null)
            dialog.dismissLoading();
        // Without a listener the reply is dropped after the dialog step.
        if (listener == null)
            return;
        if (!success) {
            listener.onHttpResult(false, null);
            return;
        }
        listener.onHttpResult(true, result);
    }

}
