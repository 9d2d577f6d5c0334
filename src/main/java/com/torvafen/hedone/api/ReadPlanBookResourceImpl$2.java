/*
 * Dismisses the loading dialog if set, then tells the listener, if set, either false with null on
 * failure or true with the raw response string, unparsed. Both fields start null.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadPlanBookResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);// 网络异常或Http返回错误
            } else {
                listener.onHttpResult(true, result);// 数据解析及返回结果
            }
        }
    }
}
