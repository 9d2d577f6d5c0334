/*
 * Callback for a reply that holds a TopicSearchResponse. It dismisses the loading dialog, then
 * reports failure as false with null, or success as true with the object parsed from JSON.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicSearchResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SearchDiscoverResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Package-visible fields that the creator fills before running the request; either one may be
     * left null.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    SearchDiscoverResourceImpl$1() {
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, JsonUtil.toObject(response, TopicSearchResponse.class));
            }
        }
    }
}
