package com.torvafen.http.api;

import com.torvafen.http.model.BookListDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadingResource$18 implements HttpUIExecuter.HttpExecuteResult {
    ReadingResource$18(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        ArrayList podcartList = null;
        // The dialog is dismissed before the listener check, so it closes on success, on failure,
        // and when no listener was given.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                // On success the listener gets the body parsed as a list of BookListDTO; on
                // failure it gets null and nothing is parsed.
                podcartList = JsonUtil.toList(result, BookListDTO.class);
                this.listener.onHttpResult(true, podcartList);
            }
        }
    }

}
