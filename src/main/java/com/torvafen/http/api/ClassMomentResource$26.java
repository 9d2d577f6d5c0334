/*
 * Relays an HTTP outcome after closing the optional loading dialog. On success the JSON body
 * becomes one ClassMomentProfile through JsonUtil.toObject, and on failure the listener gets null.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.ClassMomentProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$26 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Without a listener the parse is skipped entirely, and only the dialog is dismissed.
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassMomentProfile.class));
            }
        }
    }
}
