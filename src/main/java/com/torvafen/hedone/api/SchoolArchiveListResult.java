/*
 * Parses a successful response as a list of SchoolArchiveDTO and hands it to the listener; a
 * failed request is reported as false with a null list.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolArchiveDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求SchoolArchiveDTO的结果回调
 */
public class SchoolArchiveListResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final SchoolArchiveResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    /**
     * Takes no dialog argument, unlike SchoolArchivePlainResult, so the dialog field is fixed at
     * null.
     */
    public SchoolArchiveListResult(SchoolArchiveResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if(dialog != null)
            dialog.dismissLoading();
        // The dialog step runs before this return, so it happens even when no one listens.
        if(listener == null)
            return;
        if (!success){
            listener.onHttpResult(false, null);
            return;
        }
        ArrayList<SchoolArchiveDTO> uis = JsonUtil.toList(result, SchoolArchiveDTO.class);
        listener.onHttpResult(true, uis);
    }

}
