/*
 * Closes any loading dialog, then forwards the HTTP outcome to the listener, passing null on
 * failure or the body parsed from JSON into a TeacherCheckDailyResponse on success.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TeacherCheckDailyResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TeacherCheckDailyHandler implements HttpExecuteResult {


    /**
     * Package-private with no constructor, so both fields start null until assigned; each is
     * null-checked before use.
     */
    LoadingDialog dialog;


    ExecuteResultListener listener;


    @Override
    public void onHttpResult(boolean result, String strResult) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            // On failure the listener gets null data and must not expect a parsed object.
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                TeacherCheckDailyResponse data = JsonUtil.toObject(
                        strResult, TeacherCheckDailyResponse.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
