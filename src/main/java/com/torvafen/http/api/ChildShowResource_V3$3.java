/*
 * Dismisses any loading dialog, then reports the HTTP outcome to the listener, with a successful
 * body parsed into a list of ChildShowRank items.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildShowRank;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource_V3$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ChildShowResource_V3$3() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // With no listener set, the dialog is still closed and the response is simply dropped.
        if (listener != null) {
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toList(str, ChildShowRank.class));
            }
        }
    }
}
