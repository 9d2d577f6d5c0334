/*
 * Closes any loading dialog, then gives the listener either null on failure or the response JSON
 * parsed by JsonUtil.toObject into a single ClassMomentReply.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.classmoment.ClassMomentReply;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$10 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        // Dismissal runs before the listener check, so the dialog closes even when no listener is
        // attached.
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
