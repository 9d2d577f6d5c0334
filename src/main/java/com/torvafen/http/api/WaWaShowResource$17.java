/*
 * Relays an HTTP result to a listener given at construction: the raw response text with true on
 * success, or null with false on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WaWaShowResource$17 implements HttpUIExecuter.HttpExecuteResult {
    final WaWaShowResource resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    /**
     * Keeps the resource and the listener; loadingDialog is final and this is the only
     * constructor, so it is always null here.
     */
    public WaWaShowResource$17(WaWaShowResource resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean isSuccess, String json) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, json);
            }
        }
    }
}
