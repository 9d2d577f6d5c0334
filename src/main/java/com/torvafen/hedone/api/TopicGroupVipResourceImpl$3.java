package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TabDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response into a list of TabDTO; the caller supplies the
 * dialog.
 */
public class TopicGroupVipResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    final HttpUIExecuter.ExecuteResultListener listener;
    final TopicGroupVipResourceImpl resource;
    final LoadingDialog dialog;

    public TopicGroupVipResourceImpl$3(TopicGroupVipResourceImpl resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.resource = resource;
        this.dialog = loadingDialog;
        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        // The dialog closes before the listener runs, on failure too, and even with no listener.
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            // Reached only on success; failure returned above with null.
            ArrayList<TabDTO> modelResponse = JsonUtil.toList(data, TabDTO.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
