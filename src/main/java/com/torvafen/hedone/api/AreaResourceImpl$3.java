package com.torvafen.hedone.api;

import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class AreaResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    final AreaResourceImpl impl;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public AreaResourceImpl$3(AreaResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // Fixed at null by this constructor, so no dialog is ever dismissed here.
        this.loadingDialog = null;
        this.listener = listener;
    }

    /**
     * A failed request gives the listener false and null. A successful one gives true and the body
     * parsed as AreaDTO entries.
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
