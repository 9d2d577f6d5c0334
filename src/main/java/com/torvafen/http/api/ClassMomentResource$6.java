/*
 * Dismisses the optional loading dialog and reports the outcome. A successful response is parsed
 * by JsonUtil.toObject into one ClassMomentProfile, and a failure gives null.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.ClassMomentProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$6 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                // The listener receives a ClassMomentProfile object, not the JSON text it was
                // built from.
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassMomentProfile.class));
            }
        }
    }
}
