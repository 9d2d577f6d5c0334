package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChildDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that turns a successful response into a ChildDTO for the listener.
 */
public class ChildResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {

    final ChildResourceImpl impl;

    final LoadingDialog dialog;

    final HttpUIExecuter.ExecuteResultListener listener;


    public ChildResourceImpl$1(final ChildResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        // No dialog is taken, so the dismiss step below never runs here.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // On failure the listener gets null and the response is not parsed.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            ChildDTO resoult = (ChildDTO) JsonUtil.toObject(response, ChildDTO.class);
            this.listener.onHttpResult(true, resoult);
        }
    }
}
