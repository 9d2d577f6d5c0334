/*
 * Dismisses any loading dialog, then passes the listener null on failure or the response JSON
 * turned into one ClassMomentReply by JsonUtil.toObject.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.classmoment.ClassMomentReply;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$8 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        // Runs before the listener is notified, so the dialog is already closed when the reply is
        // handled.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassMomentReply.class));
            }
        }
    }
}
