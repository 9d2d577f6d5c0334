package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowMineSearchDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful reply, read as a JSON array, into a list of WaWaShowMineSearchDTO for the
 * listener.
 */
public class SearchChildRecordResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    final SearchChildRecordResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public SearchChildRecordResourceImpl$1(SearchChildRecordResourceImpl this$0, HttpUIExecuter.ExecuteResultListener val$listener) {
        this.impl = this$0;
        // No dialog is accepted here, so the dismiss step below never runs.
        this.dialog = null;
        this.listener = val$listener;
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            // A failed request reaches the listener as false with null, and the body is never
            // parsed.
            if (!success) {
                listener.onHttpResult(false, null);
                return;
            }
            ArrayList<WaWaShowMineSearchDTO> result = JsonUtil.toList(response, WaWaShowMineSearchDTO.class);
            listener.onHttpResult(true, result);
        }
    }
}
