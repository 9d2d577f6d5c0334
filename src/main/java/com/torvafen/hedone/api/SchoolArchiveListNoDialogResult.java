/*
 * Turns a successful response's JSON text into a list of SchoolArchiveDTO for the caller's
 * listener, or reports false and null when the request failed. Its constructor takes no dialog and
 * sets the field to null, so no loading indicator is tied to the request.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolArchiveDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：不显示Dialog，用于异步请求SchoolArchiveDTO的结果回调
 */
public class SchoolArchiveListNoDialogResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final SchoolArchiveResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public SchoolArchiveListNoDialogResult(SchoolArchiveResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null)
            dialog.dismissLoading();
        // Nothing is parsed when no listener is set.
        if (listener == null)
            return;
        if (!success) {
            listener.onHttpResult(false, null);
            return;
        }
        ArrayList<SchoolArchiveDTO> uis = JsonUtil.toList(result, SchoolArchiveDTO.class);
        listener.onHttpResult(true, uis);
    }

}
