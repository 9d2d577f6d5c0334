package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Completion callback that closes the loading dialog, then parses a successful response into a
 * ReadResp object for the listener. On failure the listener gets false and null, and nothing is
 * parsed.
 */
class PicBookResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String value) {
        // The dialog is dismissed first, whatever the outcome, so it closes even when there is no
        // listener.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {//服务端错, 返回空, onHttpResult(false, null)
                listener.onHttpResult(false, null);
            } else {//返回成功
                ReadResp obj = JsonUtil.toObject(value, ReadResp.class);
                listener.onHttpResult(true, obj);
            }
        }
    }
}
