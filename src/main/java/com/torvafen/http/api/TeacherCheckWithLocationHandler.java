/*
 * Closes any loading dialog, then reports the HTTP outcome to the listener: null on failure, or
 * the body parsed from JSON into a TeacherCheckWithSchoolLocationResponse on success.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TeacherCheckWithSchoolLocationResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TeacherCheckWithLocationHandler implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String strResult) {
        // Dismissal is independent of the listener, so it happens on every outcome.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            // A failed request yields null data, so the listener must check the flag before using
            // the second argument.
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                TeacherCheckWithSchoolLocationResponse data = JsonUtil.toObject(
                        strResult, TeacherCheckWithSchoolLocationResponse.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
