/*
 * Callback used by setChatRestrict: a successful response is parsed into SilentLiveCastDTO and
 * passed to the listener, while a failure is reported as false with a null result.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SilentLiveCastDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$25 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$25(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        // setChatRestrict shows no loading dialog, so the field is fixed to null and the dismiss
        // guard at the top of onHttpResult never fires.
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        // A null listener drops the outcome without parsing.
        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                SilentLiveCastDTO result = JsonUtil.toObject(msg, SilentLiveCastDTO.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
