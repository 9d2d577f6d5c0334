/*
 * Dismisses any loading dialog and forwards the HTTP outcome, running a successful body through
 * CheckUtil.parseResponse instead of JSON mapping.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource_V3$6 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ChildShowResource_V3$6() {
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
                // Whatever parseResponse returns is passed straight through; no further check is
                // made on it here.
                listener.onHttpResult(true, CheckUtil.parseResponse(str));
            }
        }
    }
}
