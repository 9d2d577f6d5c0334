package com.torvafen.hedone.api;

import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class AreaResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final AreaResourceImpl impl;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public AreaResourceImpl$2(AreaResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // The dialog is never set, so onHttpResult skips the dismiss branch every time.
        this.loadingDialog = null;
        this.listener = listener;
    }

    /**
     * On success the listener gets the body as a list of AreaDTO. On failure it gets false and no
     * data.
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
