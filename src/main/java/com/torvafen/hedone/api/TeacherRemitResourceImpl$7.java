package com.torvafen.hedone.api;

import com.torvafen.hedone.model.VedioDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses the response into one VedioDTO, unlike getVedioList, which builds a
 * list.
 */
public class TeacherRemitResourceImpl$7 implements HttpUIExecuter.HttpExecuteResult {
    final TeacherRemitResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TeacherRemitResourceImpl$7(TeacherRemitResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean ok, String json) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                // Parses a single object; the parsed value goes to the listener unchanged.
                VedioDTO activityResp = JsonUtil.toObject(json, VedioDTO.class);
                listener.onHttpResult(true, activityResp);
            }
        }
    }
}
