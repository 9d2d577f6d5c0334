/*
 * Dismisses any loading dialog, then passes the listener either null on failure or a
 * ClassMomentProfile parsed from the response JSON by JsonUtil.toObject.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.ClassMomentProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$24 implements HttpUIExecuter.HttpExecuteResult {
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
                // The parse runs only in this success branch, so failed calls never reach
                // JsonUtil.
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassMomentProfile.class));
            }
        }
    }
}
