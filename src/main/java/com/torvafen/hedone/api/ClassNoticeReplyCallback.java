/*
 * Handles a reply response by closing any loading dialog. It then gives the listener null on
 * failure, or the body parsed into one ReplyDTO on success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReplyDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求call back
 */
class ClassNoticeReplyCallback implements HttpUIExecuter.HttpExecuteResult {
    /**
     * These fields are set directly after construction, and either may be null.
     */
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog dialog;

    @Override
    public void onHttpResult(boolean result, String data) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener == null) {
            return;
        }

        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, JsonUtil.toObject(data, ReplyDTO.class));

        }
    }
}
