/*
 * Handles one HTTP result: closes the loading dialog, then reports failure with null, or success
 * with the body parsed as a list of TopicGroupDTO items.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicGroupDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicGroupResource$2 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;
    @Override
    public void onHttpResult(boolean isOK, String s) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // With no listener the result is dropped, and only the dialog is closed.
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                // The response text is read as a JSON array whose elements become TopicGroupDTO
                // objects.
                ArrayList list = JsonUtil.toList(s, TopicGroupDTO.class);
                this.listener.onHttpResult(true, list);//请求成功，返回解析后的数据
            }
        }
    }
}
