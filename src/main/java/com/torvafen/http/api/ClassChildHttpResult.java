/*
 * Receives an HTTP outcome and dismisses any loading dialog. It then forwards to the listener
 * either (false, null) or the JSON body parsed into one ClassChildModel.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassChildModel;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassChildHttpResult implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Package code assigns this directly, since there is no constructor; with a null listener the
     * callback only dismisses the dialog.
     */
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
                listener.onHttpResult(true, JsonUtil.toObject(response, ClassChildModel.class));
            }
        }
    }
}
