package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityContentResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Completion callback that closes any loading dialog and, when a listener is set, turns a
 * successful response into a ContentEntityContentResult with JsonUtil.toObject. On failure the
 * listener gets false and null.
 */
class PortalContentResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String value) {
        // Dismissal comes first, so the dialog closes even if there is no listener.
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
