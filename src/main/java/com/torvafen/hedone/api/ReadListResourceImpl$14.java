package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ListPageResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response body as a single ListPageResp.
 */
public class ReadListResourceImpl$14 implements HttpUIExecuter.HttpExecuteResult {
    final ReadListResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadListResourceImpl$14(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.owner = owner;
        this.dialog = null;

        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // A null listener discards the result. A failure reports false with null; a success
        // reports whatever toObject returns for the body.
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);// 网络异常或Http返回错误
            } else {
                ListPageResp entity = JsonUtil.toObject(result,
                        ListPageResp.class);
                listener.onHttpResult(true, entity);// 数据解析及返回结果
            }
        }
    }
}
