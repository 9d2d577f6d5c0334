package com.torvafen.http.api;

import com.torvafen.http.model.BookListDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/** Closes the dialog if any, then parses the body as a list of picture books (BookListDTO list); on failure the listener gets false and null. */
public class BookListRequest implements HttpUIExecuter.HttpExecuteResult {
    final ApiClient client;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog dialog;

    public BookListRequest(ApiClient client, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        this.client = client;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onHttpResult(boolean success, String body) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            listener.onHttpResult(success, success ? JsonUtil.toList(body, BookListDTO.class) : null);
        }
    }
}
