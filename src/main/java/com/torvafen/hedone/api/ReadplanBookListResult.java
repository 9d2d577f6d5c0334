/*
 * Turns a finished request's JSON text into a list of BookDTO and hands it to the caller's
 * listener. On failure the listener gets false with a null payload, and the raw response text is
 * not passed on.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.BookDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求BookDTO的结果回调
 */
public class ReadplanBookListResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final ReadplanExecutionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public ReadplanBookListResult(ReadplanExecutionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        // Closed first, before the listener check, so it goes away on success, on failure and when
        // no listener is set.
        if(dialog != null)
            dialog.dismissLoading();
        if(listener == null)
            return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        ArrayList<BookDTO> uis = JsonUtil.toList(result, BookDTO.class);
        listener.onHttpResult(true, uis);
    }

}
