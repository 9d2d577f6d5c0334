package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChildDetailDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that turns a successful response into a ChildDetailDTO for the listener.
 */
public class ChildResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {

    final ChildResourceImpl impl;

    final LoadingDialog dialog;

    final HttpUIExecuter.ExecuteResultListener listener;


    public ChildResourceImpl$3(final ChildResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
            ChildDetailDTO resoult = (ChildDetailDTO) JsonUtil.toObject(response, ChildDetailDTO.class);
            this.listener.onHttpResult(true, resoult);
        }
    }
}
