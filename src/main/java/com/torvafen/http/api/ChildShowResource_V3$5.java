/*
 * Dismisses any loading dialog, then tells the listener whether the request succeeded, supplying
 * the body parsed as one ChildRecordRank object on success.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildRecordRank;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ChildShowResource_V3$5 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ChildShowResource_V3$5() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // On failure the body is ignored and null goes to the listener, so it must check the
            // flag before using the value.
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(str, ChildRecordRank.class));
            }
        }
    }
}
