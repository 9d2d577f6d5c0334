/*
 * Completion callback that closes the loading dialog, then parses a successful response with
 * JsonUtil.toList into an ArrayList of Reply for the listener. A failed call gives false and null
 * instead.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.Reply;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PicBookResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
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
            } else {//返回成功
                // Parsing runs only on success, so JsonUtil never sees the value of a failed call.
                ArrayList<Reply> list = JsonUtil.toList(value, Reply.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
