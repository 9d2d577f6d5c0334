/*
 * Closes the loading dialog when one is set, then reports to the listener a failure with null or a
 * success with the untouched response string.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostReplyResource$1 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isOK, String s) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // The body is ignored on failure, so the listener never sees error text.
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                this.listener.onHttpResult(true, s);//请求成功，返回原始数据
            }
        }
    }
}
