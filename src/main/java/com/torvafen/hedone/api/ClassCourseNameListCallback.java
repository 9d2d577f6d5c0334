/*
 * Turns an HTTP result into a listener call: failure yields null, and success yields the body
 * parsed as a list of ClassCourseNameDTO.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassCourseNameDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassCourseNameListCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassCourseNameListCallback(final ClassCourseResourceImpl owner, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        // This constructor takes no dialog, so the dismiss step in onHttpResult never runs for
        // this callback.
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
        // Without a listener the response is dropped unparsed.
        if (listener == null) {
            return;
        }
        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, JsonUtil.toList(data, ClassCourseNameDTO.class));
        }
    }

}
