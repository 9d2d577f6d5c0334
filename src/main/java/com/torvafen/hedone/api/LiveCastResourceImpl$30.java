/*
 * Parses a successful response into a list of LiveCastTimeDTO and hands it to the listener;
 * failure gives false with null. The constructor takes no dialog, so the dismiss guard never
 * fires.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.LiveCastTimeDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class LiveCastResourceImpl$30 implements HttpExecuteResult {
    final LiveCastResourceImpl resourceImpl;
    final LoadingDialog loadingDialog;
    final ExecuteResultListener listener;

    public LiveCastResourceImpl$30(LiveCastResourceImpl impl, ExecuteResultListener listener) {
        this.resourceImpl = impl;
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
                // The result is held as a raw ArrayList, so the element type LiveCastTimeDTO is
                // known only from the class passed to toList, not from the declaration.
                ArrayList result = JsonUtil.toList(msg, LiveCastTimeDTO.class);
                this.listener.onHttpResult(true, result);
            }
        }
    }
}
