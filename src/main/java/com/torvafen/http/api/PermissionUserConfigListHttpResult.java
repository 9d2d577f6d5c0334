/*
 * Handles a finished request. The loading dialog is dismissed, then failure reports (false, null)
 * and success parses the body as a JSON array of UserConfig and reports the list.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.UserConfig;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PermissionUserConfigListHttpResult implements HttpUIExecuter.HttpExecuteResult {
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
                // The list is built only when a listener exists, since this sits inside the null
                // check.
                ArrayList<UserConfig> models = JsonUtil.toList(response, UserConfig.class);
                listener.onHttpResult(true, models);
            }
        }
    }
}
