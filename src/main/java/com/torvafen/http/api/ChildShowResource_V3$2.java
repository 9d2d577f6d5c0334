/*
 * Closes any loading dialog, then hands the listener the HTTP outcome, turning a successful body
 * into a list of ChildShow objects through JsonUtil.toList.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildShow;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource_V3$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ChildShowResource_V3$2() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // A failed request passes null instead of the body, so listeners cannot read error
            // text from the server through this path.
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toList(str, ChildShow.class));
            }
        }
    }
}
