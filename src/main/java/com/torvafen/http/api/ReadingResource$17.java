/*
 * Callback that turns a successful JSON body into one PictureBookVipResponse object for the
 * listener after closing the loading dialog. A failed request yields (false, null).
 */
package com.torvafen.http.api;

import com.torvafen.http.model.PictureBookVipResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadingResource$17 implements HttpUIExecuter.HttpExecuteResult {
    ReadingResource$17(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        PictureBookVipResponse vipResponse = null;
        // This runs before anything else, so the dialog closes even if there is no listener or
        // toObject throws.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // Parsed as a single object, not a list, and only on the success path.
                vipResponse = JsonUtil.toObject(result, PictureBookVipResponse.class);
                this.listener.onHttpResult(true, vipResponse);
            }
        }
    }

}
