/*
 * Result handler for the class invitation list request made by
 * TeacherInviteResource.getInvitationCodes. It closes the dialog it was given, then hands the
 * listener null on failure or the body parsed as a JSON array of TeacherInvitePO on success.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.TeacherInvitePO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherInviteListHandler implements HttpExecuteResult {
    /**
     * Kept alongside the dialog and listener; onHttpResult itself reads only the dialog and
     * listener.
     */
    final TeacherInviteResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public TeacherInviteListHandler(TeacherInviteResource resource, LoadingDialog dialog, ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog   = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean result, String strResult) {
        // Runs before the listener check, so the dialog closes even when no listener was passed.
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // The cast requires JsonUtil.toList to return an ArrayList; any other List type
                // would throw ClassCastException.
                ArrayList<TeacherInvitePO> data = (ArrayList<TeacherInvitePO>) JsonUtil.toList(
                    strResult, TeacherInvitePO.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
