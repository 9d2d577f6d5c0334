package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicGroupSimpleDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses the response into a list of TopicGroupSimpleDTO.
 */
public class TopicGroupResourceImpl$7 implements HttpUIExecuter.HttpExecuteResult {
    final TopicGroupResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TopicGroupResourceImpl$7(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean ok, String json) {
        // The dialog is closed before the listener runs, whatever the outcome.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                // Parses a list, not a single object as in TopicGroupResourceImpl$4, and passes it
                // on without a null check.
                List<TopicGroupSimpleDTO> topicRecordDTOS = JsonUtil.toList(json, TopicGroupSimpleDTO.class);
                listener.onHttpResult(true, topicRecordDTOS);
            }
        }
    }
}
