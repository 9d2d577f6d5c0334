/*
 * Closes the loading dialog if present, then tells the listener false with null on failure, or
 * true with whatever CheckUtil.parseResult returns for the response text.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserAddressResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog; HttpUIExecuter.ExecuteResultListener listener;

    UserAddressResourceImpl$2() {
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        // No listener means nothing is reported after the dialog closes.
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, CheckUtil.parseResult(data));
            }
        }
    }
}
