/*
 * Relays an HTTP result after closing the optional loading dialog. On success the response body is
 * parsed by JsonUtil.toList into an ArrayList of ClassMomentProfile entries for the listener.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.ClassMomentProfile;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$12 implements HttpUIExecuter.HttpExecuteResult {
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
                // The list is handed over as a raw ArrayList, with no generic type on the
                // declaration.
                ArrayList list = JsonUtil.toList(result, ClassMomentProfile.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
