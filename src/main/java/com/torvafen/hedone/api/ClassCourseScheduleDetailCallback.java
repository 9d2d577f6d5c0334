/*
 * Passes the outcome of a schedule detail request to a listener. A failed call gives false and
 * null, and a successful one gives the body parsed into a ClassCourseScheduleDetailResponse.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassCourseScheduleDetailResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassCourseScheduleDetailCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassCourseScheduleDetailCallback(final ClassCourseResourceImpl owner, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        // The dialog field is fixed to null here, so nothing is dismissed when the result arrives.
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
        // If no listener is set, the response is ignored and never parsed.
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
