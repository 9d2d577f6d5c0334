/*
 * Used by ClassNoticeResourceImpl.sendReply to finish a reply post. It closes the dialog shown for
 * it, then gives the listener null on failure or the new reply parsed into a ReplyDTO on success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReplyDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassNoticeReplyDialogCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassNoticeReplyDialogCallback(final ClassNoticeResourceImpl owner, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
    }

    final ClassNoticeResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        // The dialog is closed first so it disappears even when no listener was given.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // With no listener the response is not parsed at all.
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
