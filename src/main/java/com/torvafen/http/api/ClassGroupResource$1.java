/*
 * Dismisses any loading dialog, then forwards the request outcome, turning a successful result
 * string into one ChildProfile object with JsonUtil.toObject.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ChildProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassGroupResource$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassGroupResource$1() {
    }
    
    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // The listener is optional; when absent the dialog still closes and the result is ignored.
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ChildProfile.class));
            }
        }
    }
}
