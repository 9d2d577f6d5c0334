package com.torvafen.hedone.api;

import com.torvafen.hedone.model.Reply;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Completion callback that closes the loading dialog, then converts a successful response into a
 * single Reply object for the listener. On failure it passes false and null without parsing
 * anything.
 */
class PicBookResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isSuccess, String value) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {//服务端错, 返回空, onHttpResult(false, null)
                listener.onHttpResult(false, null);
            } else {
                // JsonUtil.toObject maps the whole response text onto one Reply, unlike the list
                // parsing used for reply arrays.
                Reply reply = JsonUtil.toObject(value, Reply.class);
                listener.onHttpResult(true, reply);
            }
        }
    }
}
