package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityContentResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Completion callback that closes any loading dialog, then gives the listener a
 * ContentEntityContentResult parsed from a successful response. A failed call yields false and
 * null and is not parsed.
 */
class PortalContentResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String value) {
        // Dismissal runs even when the listener is null.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {//服务端错, 返回空, onHttpResult(false, null)
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(value, ContentEntityContentResult.class));
            }
        }
    }
}
