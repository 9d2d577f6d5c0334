/*
 * Result handler that passes the listener null on failure, or the response body parsed as a JSON
 * array of TeacherNewsDTO on success. It is tied to a TeacherNewsResource and never holds a
 * dialog.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TeacherNewsDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherNewsDTOListHandler implements HttpExecuteResult {
    final TeacherNewsResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * The constructor takes no dialog and sets it to null, so the dismiss step in onHttpResult
     * does not run.
     */
    public TeacherNewsDTOListHandler(TeacherNewsResource resource, ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog   = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean result, String strResult) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // With no listener the parsed result is not produced at all, since parsing sits inside
        // this branch.
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // The cast requires JsonUtil.toList to return an ArrayList; another List type
                // would throw ClassCastException.
                ArrayList<TeacherNewsDTO> data = (ArrayList<TeacherNewsDTO>) JsonUtil.toList(
                    strResult, TeacherNewsDTO.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
