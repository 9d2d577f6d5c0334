/*
 * Turns an HTTP response into a list of ChildRecordDTO for a listener. On failure it reports false
 * with null; on success it parses the body with JsonUtil.toList and reports true with that list.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChildRecordDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChildRecordListResultHandler20 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ChildRecordListResultHandler20(final ChildRecordResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        // The dialog is fixed to null here, so instances built by this constructor never dismiss a
        // loading dialog.
        this.loadingDialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                List<ChildRecordDTO> ret = JsonUtil.toList(result, ChildRecordDTO.class);
                this.listener.onHttpResult(true, ret);
            }
        }
    }
}
