/*
 * Closes the optional loading dialog, then forwards the result to the listener as failure with
 * null or as success with the raw response text.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicGroupResource$4 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean isOK, String s) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // The listener is only called when set, and the dialog is dismissed first in every case.
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                this.listener.onHttpResult(true, s);//请求成功，返回原始数据
            }
        }
    }
}
