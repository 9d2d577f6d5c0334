/*
 * Handles a finished request. The loading dialog is dismissed, and the listener receives (false,
 * null) or the body parsed as a JSON array of SimpleUserModel.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SimpleUserListHttpResult implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Set by package code, as there is no constructor; if null, neither parsing nor delivery
     * happens.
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
                ArrayList<SimpleUserModel> models = JsonUtil.toList(response, SimpleUserModel.class);
                listener.onHttpResult(true, models);
            }
        }
    }
}
