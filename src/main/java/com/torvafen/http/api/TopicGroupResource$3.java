/*
 * Handles one HTTP result: closes the loading dialog, then gives the listener either failure with
 * null or success with the response string unparsed.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicGroupResource$3 implements HttpUIExecuter.HttpExecuteResult {
    /**外部loading*/
    LoadingDialog loadingDialog;
    /**结果回调接口*/
    HttpUIExecuter.ExecuteResultListener listener;
    @Override
    public void onHttpResult(boolean isOK, String s) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Without a listener the outcome is discarded once the dialog has closed.
        if (listener != null) {
            if (!isOK) {
                this.listener.onHttpResult(false, null);//请求失败
            } else {
                this.listener.onHttpResult(true, s);//请求成功，返回原始数据
            }
        }
    }
}
