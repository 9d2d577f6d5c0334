package com.torvafen.hedone.api;

import com.torvafen.hedone.model.HotRoute;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 请求结果回调，将返回内容解析为 HotRoute 列表
 */
public class ChildRecordChannelResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordChannelResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ChildRecordChannelResourceImpl$1(ChildRecordChannelResourceImpl impl,
            HttpUIExecuter.ExecuteResultListener listener) {
        resource = impl;
        loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String content) {
        if (loadingDialog != null) loadingDialog.dismissLoading();
        if (listener != null) {
            // On failure the listener gets null instead of an empty list, so callers must handle
            // both.
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                // A successful body is parsed as a JSON array of HotRoute, and the typed list is
                // passed through the raw listener.
                List<HotRoute> hotRouteList = JsonUtil.toList(content, HotRoute.class);
                listener.onHttpResult(true, hotRouteList);
            }
        }
    }
}
