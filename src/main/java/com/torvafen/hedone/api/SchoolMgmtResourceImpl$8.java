package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolUserDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Parses a successful reply, read as a JSON array, into a list of SchoolUserDTO for the listener.
 */
public class SchoolMgmtResourceImpl$8 implements HttpUIExecuter.HttpExecuteResult {
    final SchoolMgmtResourceImpl impl;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public SchoolMgmtResourceImpl$8(SchoolMgmtResourceImpl this$0, LoadingDialog val$dialog, HttpUIExecuter.ExecuteResultListener val$listener) {
        this.impl = this$0;
        this.dialog = val$dialog;
        this.listener = val$listener;
    }

    @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
    public void onHttpResult(boolean success, String response) {
        // The dialog is hidden before the listener runs, whatever the outcome.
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
            ArrayList<SchoolUserDTO> list = JsonUtil.toList(response, SchoolUserDTO.class);
            listener.onHttpResult(true, list);
        }
    }
}
