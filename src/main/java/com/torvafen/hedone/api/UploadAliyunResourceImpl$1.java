/*
 * Closes the loading dialog if set, then passes the listener either false with null on failure or
 * true with the response text parsed into a VcrAuthResp.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.VcrAuthResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UploadAliyunResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog; HttpUIExecuter.ExecuteResultListener listener;

    UploadAliyunResourceImpl$1() {
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        if (this.listener != null) {
            // Returning here keeps the parser away from failed responses.
            if (!success) {
                this.listener.onHttpResult(false, null);
                return;
            }
            VcrAuthResp modelResponse = JsonUtil.toObject(data, VcrAuthResp.class);
            this.listener.onHttpResult(true, modelResponse);
        }
    }
}
