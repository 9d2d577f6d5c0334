/*
 * Result handler that gives the listener the raw response text on success or null on failure; it
 * is bound to a TeacherNewsResource and holds no dialog.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherNewsRawHandler2 implements HttpExecuteResult {
    final TeacherNewsResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * The dialog is fixed to null here, so the dismiss branch in onHttpResult is never taken.
     */
    public TeacherNewsRawHandler2(TeacherNewsResource resource, ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog   = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean result, String strResult) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // No parsing: the listener receives the body string itself.
                String data = strResult;
                listener.onHttpResult(true, data);
            }
        }
    }
}
