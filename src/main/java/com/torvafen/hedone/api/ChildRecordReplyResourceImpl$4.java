package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowReplyDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求结果回调，将返回内容解析为 WaWaShowReplyDTO 列表
 */
public class ChildRecordReplyResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordReplyResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ChildRecordReplyResourceImpl$4(ChildRecordReplyResourceImpl impl,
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
                // Failure passes null, never an empty list, so listeners must check success.
                listener.onHttpResult(false, null);
            } else {
                // The body is expected to be a JSON array of WaWaShowReplyDTO, and it is handed
                // over as a typed list.
                List<WaWaShowReplyDTO> likeReplyList = JsonUtil.toList(content, WaWaShowReplyDTO.class);
                listener.onHttpResult(true, likeReplyList);
            }
        }
    }
}
