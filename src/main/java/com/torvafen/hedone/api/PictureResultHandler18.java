/*
 * Parses a successful response into a single WaWaShowChildPictureDTO via JsonUtil.toObject and
 * reports it to the listener, or reports false with null on failure, after dismissing any loading
 * dialog.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class PictureResultHandler18 implements HttpUIExecuter.HttpExecuteResult {

    /**
     * These fields are not set by this class and start as null until code in the package assigns
     * them.
     */
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                WaWaShowChildPictureDTO child = JsonUtil.toObject(result, WaWaShowChildPictureDTO.class);
                this.listener.onHttpResult(true, (child));
            }
        }

    }
}
