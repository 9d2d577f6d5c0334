/*
 * Closes the loading dialog if present, then reports failure to the listener as false with null or
 * success as true with the response parsed into one UserAddress.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserAddress;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserAddressResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog; HttpUIExecuter.ExecuteResultListener listener;

    UserAddressResourceImpl$1() {
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        // With no listener only the dialog is dismissed.
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            UserAddress modelResponse = JsonUtil.toObject(data, UserAddress.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
