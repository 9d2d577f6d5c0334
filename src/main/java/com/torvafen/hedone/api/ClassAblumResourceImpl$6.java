package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReplyDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that closes the given dialog and parses a successful response as a ReplyDTO.
 */
public class ClassAblumResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {

    final ClassAblumResourceImpl impl;

    final LoadingDialog dialog;

    final HttpUIExecuter.ExecuteResultListener listener;


    public ClassAblumResourceImpl$6(final ClassAblumResourceImpl impl, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String response) {
        // Dismissed first, so the dialog closes on every outcome, even with no listener.
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // Failure passes null without parsing.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            ReplyDTO resoult = (ReplyDTO) JsonUtil.toObject(response, ReplyDTO.class);
            this.listener.onHttpResult(true, resoult);
        }
    }
}
