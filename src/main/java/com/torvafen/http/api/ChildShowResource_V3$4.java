/*
 * Dismisses any loading dialog and forwards the HTTP outcome, parsing a successful body as a
 * single ChildShow object rather than a list.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildShow;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource_V3$4 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ChildShowResource_V3$4() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                // The listener's second argument is the value JsonUtil.toObject builds for
                // ChildShow, not the raw string.
                listener.onHttpResult(true, JsonUtil.toObject(str, ChildShow.class));
            }
        }
    }
}
