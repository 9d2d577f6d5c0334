/*
 * Ends the loading dialog, then sends the listener a null result on failure or the raw response
 * string on success, leaving parsing to the listener.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostReplyResource$4 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isOK, String s) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Dialog dismissal happens before this check, so it runs even without a listener.
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                this.listener.onHttpResult(true, s);//请求成功，返回原始数据
            }
        }
    }
}
