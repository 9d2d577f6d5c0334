/*
 * Adapts an HTTP result for a listener. On failure it reports false with null, and on success it
 * parses the body into a ClassCourseScheduleDetailResponse.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassCourseScheduleDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassCourseScheduleCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassCourseScheduleCallback(final ClassCourseResourceImpl owner, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        // This callback takes no dialog, so the dismiss check in onHttpResult is always skipped.
        this.dialog = null;
        this.listener = listener;
    }

    final ClassCourseResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // A null listener ends the call before any parsing takes place.
        if (listener == null) {
            return;
        }
        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, JsonUtil.toObject(data, ClassCourseScheduleDetailResponse.class));
        }
    }

}
