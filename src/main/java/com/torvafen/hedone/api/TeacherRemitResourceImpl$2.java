package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TeacherRemitSearchResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler that parses the response into one TeacherRemitSearchResponse.
 */
public class TeacherRemitResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
    final TeacherRemitResourceImpl resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public TeacherRemitResourceImpl$2(TeacherRemitResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean ok, String json) {
        // Closes the loading dialog first, on failure as well as success.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!ok) {
                listener.onHttpResult(false, null);
            } else {
                // Parses a single object, not a list, and passes it to the listener unchanged.
                TeacherRemitSearchResponse activityResp = JsonUtil.toObject(json, TeacherRemitSearchResponse.class);
                listener.onHttpResult(true, activityResp);
            }
        }
    }
}
