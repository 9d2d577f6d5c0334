/*
 * Dismisses any loading dialog, then hands the listener either a null failure result or the raw
 * response string on success, without any parsing.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostReplyResource$2 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isOK, String s) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Both fields may be null; each null one simply skips its step.
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                this.listener.onHttpResult(true, s);//请求成功，返回原始数据
            }
        }
    }
}
