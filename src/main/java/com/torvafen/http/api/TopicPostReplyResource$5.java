/*
 * Handles one HTTP result: closes the loading dialog, then reports failure with null, or success
 * with the body parsed into a list of TopicPostReplyModel items.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicPostReplyModel;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostReplyResource$5 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isOK, String s) {
        // Dismissed before parsing, so the dialog closes whatever the response holds.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                // The response text is read as a JSON array, each element becoming one
                // TopicPostReplyModel.
                ArrayList replyModels = JsonUtil.toList(s, TopicPostReplyModel.class);
                this.listener.onHttpResult(true, replyModels);//请求成功，返回解析后的数据
            }
        }
    }
}
