package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler for TeacherInviteResource.cancelInvite2Parent: it passes the listener the raw
 * response text on success or null on failure, with no dialog involved.
 */
public class TeacherInviteRawHandler4 implements HttpExecuteResult {
    final TeacherInviteResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * Takes no dialog, so dialog is always null and the dismiss branch in onHttpResult never runs
     * for this handler.
     */
    public TeacherInviteRawHandler4(TeacherInviteResource resource, ExecuteResultListener listener) {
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
                // The body goes to the listener as is, without parsing.
                String data = strResult;
                listener.onHttpResult(true, data);
            }
        }
    }
}
