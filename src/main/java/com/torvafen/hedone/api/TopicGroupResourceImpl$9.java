package com.torvafen.hedone.api;

import com.torvafen.hedone.model.GroupDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses the response into a list of GroupDTO.
 */
public class TopicGroupResourceImpl$9 implements HttpUIExecuter.HttpExecuteResult {
    final TopicGroupResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TopicGroupResourceImpl$9(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean ok, String json) {
        // The dialog is closed before the listener runs, on failure as well as success.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                // The parsed list is handed on without a null check.
                List<GroupDTO> list = JsonUtil.toList(json, GroupDTO.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
