package com.torvafen.http.api;

import com.torvafen.http.model.PictureBookVipResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadingResource$16 implements HttpUIExecuter.HttpExecuteResult {
    public ReadingResource$16(ReadingResource readingResource, HttpUIExecuter.ExecuteResultListener listener) {
        this.readingResource = readingResource;
        // This callback takes no dialog, so the dismiss step in onHttpResult never runs for it.
        // The passed ReadingResource is only stored.
        this.loadingDialog = null;
        this.listener = listener;
    }

    final ReadingResource readingResource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        PictureBookVipResponse vipResponse = null;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // On success the listener gets one PictureBookVipResponse parsed from the body; on
                // failure it gets null and nothing is parsed.
                vipResponse = JsonUtil.toObject(result, PictureBookVipResponse.class);
                this.listener.onHttpResult(true, vipResponse);
            }
        }
    }

}
