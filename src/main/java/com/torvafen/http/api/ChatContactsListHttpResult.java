/*
 * Handles a finished HTTP call: hides the loading dialog, then reports failure as (false, null) or
 * parses the body as a JSON array of ChatContactsUserModel and reports (true, list).
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChatContactsUserModel;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChatContactsListHttpResult implements HttpUIExecuter.HttpExecuteResult {
    /**
     * No constructor sets this, so package code assigns it; while it stays null the parsed result
     * is dropped.
     */
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                ArrayList<ChatContactsUserModel> models = JsonUtil.toList(response, ChatContactsUserModel.class);
                listener.onHttpResult(true, models);
            }
        }
    }
}
