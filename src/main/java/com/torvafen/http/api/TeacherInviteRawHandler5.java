package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Result handler for TeacherInviteResource.sendInvite2PrentList, which shows the dialog before
 * sending; this handler closes it, then gives the listener the raw response text on success or
 * null on failure.
 */
public class TeacherInviteRawHandler5 implements HttpExecuteResult {
    final TeacherInviteResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public TeacherInviteRawHandler5(TeacherInviteResource resource, LoadingDialog dialog, ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog   = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean result, String strResult) {
        // Closes the dialog that sendInvite2PrentList opened with showDefaultLoading, whatever the
        // outcome and whether or not a listener is set.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // Forwarded unparsed; the listener interprets the response text.
                String data = strResult;
                listener.onHttpResult(true, data);
            }
        }
    }
}
