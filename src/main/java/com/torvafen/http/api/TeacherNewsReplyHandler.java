/*
 * Result handler that passes the listener null on failure, or the response body parsed from JSON
 * into a single TopicPostReplyResponse on success. It is bound to a TeacherNewsResource and
 * carries no dialog.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.TopicPostReplyResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherNewsReplyHandler implements HttpExecuteResult {
    final TeacherNewsResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * Has no dialog parameter and stores null, so dismissal is skipped for every result.
     */
    public TeacherNewsReplyHandler(TeacherNewsResource resource, ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog   = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean result, String strResult) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // Parsing happens only inside this branch, so a missing listener means the body is never
        // decoded.
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // Parses one reply object, not a list.
                TopicPostReplyResponse data = JsonUtil.toObject(
                    strResult, TopicPostReplyResponse.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
