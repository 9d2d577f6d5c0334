/*
 * Dismisses an optional dialog, then gives the listener a WatchLiveCastDTO parsed from a
 * successful response, or false and null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WatchLiveCastDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class LiveCastResourceImpl$27 implements HttpExecuteResult {
    LoadingDialog loadingDialog = null;
    /**
     * Package-private and initially null, so same-package code has to assign it before any result
     * is delivered.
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
            } else {
                this.listener.onHttpResult(true, JsonUtil.toObject(msg, WatchLiveCastDTO.class));
            }
        }
    }
}
