package com.torvafen.http.api;

import com.torvafen.http.model.ChildVipDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadingResource$29 implements HttpUIExecuter.HttpExecuteResult {
    public ReadingResource$29(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        ChildVipDTO response = null;
        // The dialog closes before the listener check, so it is dismissed even when no listener
        // was set or the call failed.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // On success the listener gets one ChildVipDTO parsed from the body; on failure it
                // gets null and the body is ignored.
                response = JsonUtil.toObject(result, ChildVipDTO.class);
                this.listener.onHttpResult(true, response);
            }
        }
    }

}
