/*
 * Delivers the result of a notice detail request, as sent by ClassNoticeResourceImpl.loadNotice,
 * to a listener. It gives null on failure, or the body parsed into one ClassNoticeDetailDTO on
 * success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassNoticeDetailDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassNoticeDetailCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassNoticeDetailCallback(final ClassNoticeResourceImpl owner, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        // The detail request shows no loading dialog, so none is stored and the dismiss step never
        // runs.
        this.dialog = null;
        this.listener = listener;
    }

    final ClassNoticeResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // A null listener stops handling before the body is parsed.
        if (listener == null) {
            return;
        }
        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, JsonUtil.toObject(data, ClassNoticeDetailDTO.class));
        }
    }

}
