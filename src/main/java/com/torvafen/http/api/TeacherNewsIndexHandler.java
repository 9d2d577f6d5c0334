/*
 * Result handler that passes the listener null on failure, or the response body parsed from JSON
 * into a TeacherNewsIndexResponse on success. It belongs to a TeacherNewsResource and carries no
 * dialog.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TeacherNewsIndexResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherNewsIndexHandler implements HttpExecuteResult {
    final TeacherNewsResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * Accepts no dialog and fixes it to null, so onHttpResult skips dismissal for this handler.
     */
    public TeacherNewsIndexHandler(TeacherNewsResource resource, ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog   = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean result, String strResult) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // Parsing happens only inside this branch, so without a listener the body is never
        // decoded.
        if (listener != null) {
            if (!result) {
                // Failure gives null data, so the listener must check the flag first.
                listener.onHttpResult(false, null);
            } else {
                TeacherNewsIndexResponse data = JsonUtil.toObject(
                    strResult, TeacherNewsIndexResponse.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
