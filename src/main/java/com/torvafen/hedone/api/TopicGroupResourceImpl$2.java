/*
 * Decodes a topic-group list response. It dismisses the dialog if one is set, then gives the
 * listener (false, null) on failure or the body decoded as a TopicGroupListResponse on success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicGroupListResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicGroupResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * No constructor sets these fields, so whoever creates this object must assign them before the
     * response arrives; if they stay null, nothing is dismissed and nothing is reported.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean ok, String json) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                TopicGroupListResponse activityResp = JsonUtil.toObject(json, TopicGroupListResponse.class);
                listener.onHttpResult(true, activityResp);
            }
        }
    }
}
