/*
 * Parses a successful response into a list of WaWaShowChildPictureDTO with JsonUtil.toList and
 * passes it to the listener with true; a failed request yields false and null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class PictureListResultHandler13 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public PictureListResultHandler13(final ChildRecordResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        // No dialog is taken, so the dismiss step never runs for objects made here.
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // With a null listener the response is neither parsed nor reported.
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                List<WaWaShowChildPictureDTO> ret = JsonUtil.toList(result, WaWaShowChildPictureDTO.class);
                this.listener.onHttpResult(true, ret);
            }
        }
    }
}
