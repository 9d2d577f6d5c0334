/*
 * Dismisses any loading dialog, then reports the request outcome, mapping a successful body to one
 * ClassMomentMenuProfile via JsonUtil.toObject.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassMomentMenuProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassGroupMenuResource$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    ClassGroupMenuResource$1() {
    }
    
    @Override
    public void onHttpResult(boolean z, String str) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            // On failure nothing is parsed and the listener receives false with a null value.
            if (!z) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(str, ClassMomentMenuProfile.class));
            }
        }
    }
}
