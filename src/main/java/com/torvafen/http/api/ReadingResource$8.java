/*
 * Callback that closes the loading dialog and delivers a successful body, parsed into one
 * SongDetailResponse, to the listener. A failed request is passed on as (false, null).
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SongDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadingResource$8 implements HttpUIExecuter.HttpExecuteResult {
    ReadingResource$8(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        SongDetailResponse songDetailResponse = null;
        // This runs before the listener check, so the dialog closes even when no listener is set
        // or toObject throws.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // Only the success branch parses; with success false the body is ignored and the
                // listener gets null.
                songDetailResponse = JsonUtil.toObject(result, SongDetailResponse.class);
                this.listener.onHttpResult(true, songDetailResponse);
            }
        }
    }

}
