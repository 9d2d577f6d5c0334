/*
 * Delivers a finished request's body to a listener as a parsed JSON array of SchoolTeacherModel,
 * or (false, null) on failure.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.relation.SchoolTeacherModel;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolTeacherListHttpResult implements HttpUIExecuter.HttpExecuteResult {

    final RelationResource resource;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog loadingDialog;

    /**
     * The constructor takes no dialog, so loadingDialog is always null and the dismiss step never
     * runs for this handler.
     */
    public SchoolTeacherListHttpResult(RelationResource resource_, HttpUIExecuter.ExecuteResultListener listener_) {
        resource = resource_;
        loadingDialog = null;
        listener = listener_;
    }

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // With a null listener the body is not parsed at all.
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                ArrayList<SchoolTeacherModel> models = JsonUtil.toList(response, SchoolTeacherModel.class);
                listener.onHttpResult(true, models);
            }
        }
    }
}
