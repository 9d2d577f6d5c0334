/*
 * Handles a finished HTTP call by closing the loading dialog, if one is set, and then passing the
 * listener either failure with null or success with the response text converted to a list of
 * TopicGroupVipResponse.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicGroupVipResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicGroupVipResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog; HttpUIExecuter.ExecuteResultListener listener;

    TopicGroupVipResourceImpl$4() {
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // Failure returns here, so the list conversion runs only on a successful response.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            ArrayList<TopicGroupVipResponse> modelResponse = JsonUtil.toList(data, TopicGroupVipResponse.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
