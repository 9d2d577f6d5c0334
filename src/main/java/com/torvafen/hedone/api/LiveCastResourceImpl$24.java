/*
 * Callback used by getAccountDuration: on success the response is parsed into
 * MyLiveCastAccountInfoResp, the same type the getAccountInfo callback produces; on failure the
 * listener gets false and null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.MyLiveCastAccountInfoResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$24 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$24(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
        // getAccountDuration shows no dialog, so this field is null and dismissal is always
        // skipped.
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
                MyLiveCastAccountInfoResp result = JsonUtil.toObject(msg, MyLiveCastAccountInfoResp.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
