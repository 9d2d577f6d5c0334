/*
 * Turns a successful response into a list of LiveCastChatDTO for the listener, after dismissing an
 * optional dialog; failure yields false and null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LiveCastChatDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class LiveCastResourceImpl$16 implements HttpExecuteResult {
    LoadingDialog loadingDialog = null;
    /**
     * Package-private and null at start; same-package code has to set it before any result can be
     * delivered.
     */
    ExecuteResultListener listener = null;

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
                // The early return ends the failure path, so the list parse below runs only on
                // success.
                return;
            }
            this.listener.onHttpResult(true, JsonUtil.toList(msg, LiveCastChatDTO.class));
        }
    }
}
