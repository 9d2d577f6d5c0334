/*
 * Handles one HTTP result: closes the supplied loading dialog, then tells the listener either
 * failure with null or success with the body parsed into a TopicGroupIndexResponse.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TopicGroupIndexResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicGroupResource$1 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;
    @Override
    public void onHttpResult(boolean isOK, String obj) {
        // The dialog is dismissed first, whatever the outcome, so it closes even when no listener
        // is set or the request failed.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                TopicGroupIndexResponse response = JsonUtil.toObject(obj, TopicGroupIndexResponse.class);
                this.listener.onHttpResult(true, response);//请求成功，返回解析后的数据
            }
        }
    }
}
