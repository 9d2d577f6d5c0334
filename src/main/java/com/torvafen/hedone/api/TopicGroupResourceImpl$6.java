/*
 * Handles a response the same way as TopicGroupResourceImpl$2. It dismisses any set dialog, then
 * gives the listener (false, null) on failure or the body decoded as a TopicGroupListResponse on
 * success.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicGroupListResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicGroupResourceImpl$6 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * No constructor assigns these fields, so the creating code must set them first; a null
     * listener means the result is dropped.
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
                TopicGroupListResponse studentGroupInteractionResponse = JsonUtil.toObject(json, TopicGroupListResponse.class);
                listener.onHttpResult(true, studentGroupInteractionResponse);
            }
        }
    }
}
