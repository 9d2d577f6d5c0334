package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityContentResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Completion callback that dismisses the loading dialog if one is set. It then parses a successful
 * response into a ContentEntityContentResult for the listener, or passes false and null on
 * failure.
 */
class PortalContentResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String value) {
        // The dialog is closed before the listener is reached, whatever the outcome.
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
