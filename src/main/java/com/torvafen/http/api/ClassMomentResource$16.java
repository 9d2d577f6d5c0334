/*
 * Closes the optional loading dialog and reports the HTTP outcome. Successful JSON is parsed into
 * one ClassMomentProfile with JsonUtil.toObject, and failure yields null.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.ClassMomentProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$16 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // The dialog is dismissed first, whether or not a listener is attached or parsing follows.
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassMomentProfile.class));
            }
        }
    }
}
