package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ExchangeDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses the response into one ExchangeDTO.
 */
public class TeacherRemitResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
    final TeacherRemitResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TeacherRemitResourceImpl$4(TeacherRemitResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean ok, String json) {
        // The dialog is closed before the listener runs, whatever the outcome.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                // Parses a single object; failure still reports (false, null).
                ExchangeDTO activityResp = JsonUtil.toObject(json, ExchangeDTO.class);
                listener.onHttpResult(true, activityResp);
            }
        }
    }
}
