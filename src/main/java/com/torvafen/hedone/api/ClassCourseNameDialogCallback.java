/*
 * Receives the result of a request that showed a loading dialog and closes that dialog. It then
 * gives the listener either failure with null, or success with the response body parsed into one
 * ClassCourseNameDTO.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassCourseNameDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassCourseNameDialogCallback implements HttpUIExecuter.HttpExecuteResult {
    public ClassCourseNameDialogCallback(final ClassCourseResourceImpl owner, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
    }

    final ClassCourseResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean result, String data) {
        // The dialog is closed before the listener check, so it goes away even when no listener
        // was given.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener == null) {
            return;
        }
        if (!result) {
            listener.onHttpResult(false, null);
        } else {
            listener.onHttpResult(true, JsonUtil.toObject(data, ClassCourseNameDTO.class));
        }
    }

}
