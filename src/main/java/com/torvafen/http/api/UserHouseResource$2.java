/*
 * Converts a successful HTTP response into a single UserHouseProfile with JsonUtil.toObject for a
 * listener, which otherwise receives false and null. Any dialog is dismissed first.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.UserHouseProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserHouseResource$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if(this.dialog != null) {
            this.dialog.dismissLoading();
        }

        if(this.listener != null) {
            if(!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // Parsing is reached only on success, so a failed body is never passed to
                // JsonUtil.
                this.listener.onHttpResult(true, JsonUtil.toObject(result, UserHouseProfile.class));
            }

        }
    }
}
