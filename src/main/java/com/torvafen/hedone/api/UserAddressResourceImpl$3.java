/*
 * Closes the loading dialog if present, then hands the listener false with null on failure or true
 * with the response text converted to a list of UserAddress.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserAddress;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserAddressResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog; HttpUIExecuter.ExecuteResultListener listener;

    UserAddressResourceImpl$3() {
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            // Reached only on success, so the parser never sees a failed response; callers receive
            // an ArrayList of UserAddress.
            ArrayList<UserAddress> modelResponse = JsonUtil.toList(data, UserAddress.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
