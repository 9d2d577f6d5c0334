package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChildRecordChannelDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求结果回调，将返回内容解析为 ChildRecordChannelDTO 列表
 */
public class ChildRecordChannelResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordChannelResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ChildRecordChannelResourceImpl$2(ChildRecordChannelResourceImpl impl,
            HttpUIExecuter.ExecuteResultListener listener) {
        resource = impl;
        loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String content) {
        if (loadingDialog != null) loadingDialog.dismissLoading();
        if (listener != null) {
            // Failure passes null, not an empty list, so the listener has to test success first.
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                // A successful body is read as a JSON array of ChildRecordChannelDTO before it
                // reaches the listener.
                List<ChildRecordChannelDTO> childRecordChannelList = JsonUtil.toList(content, ChildRecordChannelDTO.class);
                listener.onHttpResult(true, childRecordChannelList);
            }
        }
    }
}
