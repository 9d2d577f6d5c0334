/*
 * Turns a successful HTTP response into one NewUserHouseProfile via JsonUtil.toObject and gives it
 * to a listener. Failures arrive as false with null, after any loading dialog is dismissed.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.NewUserHouseProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserHouseResource$3 implements HttpUIExecuter.HttpExecuteResult {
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
                // The parsed object goes to the listener unchecked, with success still true,
                // whatever toObject returns.
                this.listener.onHttpResult(true, JsonUtil.toObject(result, NewUserHouseProfile.class));
            }

        }
    }
}
