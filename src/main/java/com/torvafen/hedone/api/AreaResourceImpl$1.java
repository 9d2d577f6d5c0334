package com.torvafen.hedone.api;

import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class AreaResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final AreaResourceImpl impl;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public AreaResourceImpl$1(AreaResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // Always null, so the dismiss step in onHttpResult never runs for this handler.
        this.loadingDialog = null;
        this.listener = listener;
    }

    /**
     * Failure reaches the listener as false with null; success as true with the body parsed into a
     * list of AreaDTO.
     */
    public void onHttpResult(boolean success, String data) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                ArrayList list = JsonUtil.toList(data, AreaDTO.class);
                this.listener.onHttpResult(true, list);
            }
        }

    }
}
