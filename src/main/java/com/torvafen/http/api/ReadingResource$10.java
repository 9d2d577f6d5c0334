package com.torvafen.http.api;

import com.torvafen.http.model.AudioPlayRecordDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadingResource$10 implements HttpUIExecuter.HttpExecuteResult {
    ReadingResource$10(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        ArrayList podcartList = null;
        // Dismissal comes first and does not depend on the listener, so the dialog closes in every
        // outcome, including when no listener was set.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // On success the listener gets a list of AudioPlayRecordDTO parsed from the body;
                // on failure it gets null with no parsing.
                podcartList = JsonUtil.toList(result, AudioPlayRecordDTO.class);
                this.listener.onHttpResult(true, podcartList);
            }
        }
    }

}
