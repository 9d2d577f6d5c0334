/*
 * Dismisses the loading dialog if present, then converts a successful response into one
 * ClassMomentMenuProfile object with JsonUtil.toObject. A failed call is reported to the listener
 * as false with null.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassMomentMenuProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$14 implements HttpUIExecuter.HttpExecuteResult {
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
                // The listener receives the parsed object rather than the JSON text.
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassMomentMenuProfile.class));
            }
        }
    }
}
