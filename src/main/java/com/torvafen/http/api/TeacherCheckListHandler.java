/*
 * Closes any loading dialog, then forwards the HTTP outcome to the listener, passing null on
 * failure or the body parsed as a JSON array of TeacherCheck on success.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TeacherCheck;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TeacherCheckListHandler implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String strResult) {
        // Dismissal is independent of the listener, so the dialog closes on success and failure
        // alike.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // The cast requires JsonUtil.toList to hand back an ArrayList; any other List type
                // would throw ClassCastException here.
                ArrayList<TeacherCheck> data = (ArrayList<TeacherCheck>) JsonUtil.toList(
                        strResult, TeacherCheck.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
