/*
 * Passes an HTTP result on: it closes the loading dialog if one is set, then gives the listener
 * false with null on failure, or true with the response text parsed by JsonUtil into a
 * ChildProfile. Both fields are assigned after construction.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ChildProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassResource_V2$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    ClassResource_V2$2() {
    }

    @Override
    public void onHttpResult(boolean isSucceed, String result) {
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            if(!isSucceed) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(result, ChildProfile.class));
            }
        }

    }
}
