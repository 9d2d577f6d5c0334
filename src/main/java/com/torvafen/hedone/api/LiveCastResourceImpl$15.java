/*
 * Callback used by getAccountInfo: a successful response is parsed into MyLiveCastAccountInfoResp
 * and passed on, and a failed one yields false with a null result.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.MyLiveCastAccountInfoResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$15 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$15(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        // The constructor takes no dialog, so this is fixed to null and the dismiss guard never
        // fires.
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean succeed, String msg) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }

        if (this.listener != null) {
            if (!succeed) {
                this.listener.onHttpResult(false, null);
            } else {
                // The getAccountDuration callback produces this same response type, so listeners
                // for the two calls receive the same model.
                MyLiveCastAccountInfoResp result = JsonUtil.toObject(msg, MyLiveCastAccountInfoResp.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
