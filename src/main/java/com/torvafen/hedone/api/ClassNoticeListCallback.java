/*
 * Converts the result of a notice list request for a listener. On failure it gives false and null,
 * and on success it gives the body parsed as a list of ClassNoticeDTO.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassNoticeDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassNoticeListCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassNoticeListCallback(final ClassNoticeResourceImpl owner, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        // No dialog is passed in, so the null check in onHttpResult always skips dismissal.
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
        // Parsing happens only when a listener is present.
        if (listener == null) {
            return;
        }
        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, JsonUtil.toList(data, ClassNoticeDTO.class));
        }
    }

}
