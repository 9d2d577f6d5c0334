/*
 * Finishes a request whose reply is one ClassProfile. It dismisses the loading dialog when set,
 * then tells the listener false with null on failure, or true with the parsed object.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ClassProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassResource_V3$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    @Override
    public void onHttpResult(boolean isSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                // Parsing happens only here, on success, so a failed call is never handed to
                // JsonUtil.
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassProfile.class));
            }
        }
    }
}
