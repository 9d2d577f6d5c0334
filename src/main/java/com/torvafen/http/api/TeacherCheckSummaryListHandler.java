/*
 * Closes any loading dialog, then reports the HTTP outcome to the listener: null on failure, or
 * the body parsed as a JSON array of TeacherCheckSummaryResponse on success.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TeacherCheckSummaryResponse;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TeacherCheckSummaryListHandler implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String strResult) {
        // Runs first and outside the listener check, so the dialog closes even if nobody listens.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // The cast requires JsonUtil.toList to return an ArrayList; a different List
                // implementation would throw ClassCastException before the listener is called.
                ArrayList<TeacherCheckSummaryResponse> data = (ArrayList<TeacherCheckSummaryResponse>) JsonUtil.toList(
                        strResult, TeacherCheckSummaryResponse.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
