package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowReplyDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求结果回调，将返回内容解析为 WaWaShowReplyDetailResponse
 */
public class ChildRecordReplyResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordReplyResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ChildRecordReplyResourceImpl$3(ChildRecordReplyResourceImpl impl,
            HttpUIExecuter.ExecuteResultListener listener) {
        resource = impl;
        loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String content) {
        if (loadingDialog != null) loadingDialog.dismissLoading();
        if (listener != null) {
            if (!success) {
                // On failure null is passed in place of a detail object.
                listener.onHttpResult(false, null);
            } else {
                // A successful body is parsed as one WaWaShowReplyDetailResponse object, not a
                // list, before it reaches the listener.
                listener.onHttpResult(true, JsonUtil.toObject(content, WaWaShowReplyDetailResponse.class));
            }
        }
    }
}
