/*
 * Sends the teacher's leave-school request. postLeaveSchool optionally shows a loading dialog,
 * posts with no body set and with only the session key in the query, and gives the response to
 * LeaveSchoolResult. That callback dismisses the dialog first. It then gives the listener (false,
 * null) on failure or the raw response text on success, without decoding. The class keeps one
 * lazily created shared instance and no other state.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherResourceImpl {

    /**
     * Private so that instances come only from getInstance.
     */
    private TeacherResourceImpl() {
    }

    private static TeacherResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static final TeacherResourceImpl getInstance() {
        if (instance == null)
            instance = new TeacherResourceImpl();
        return instance;
    }


    /** The teacher leaves the school; the listener gets the response text. */
    public final void postLeaveSchool(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The request carries no body; the endpoint path and the session key alone define it.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/leave/v51", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new LeaveSchoolResult(this, dialog, listener));
    }

    /**
     * Holds the caller's dialog and listener until the leave response arrives.
     */
    public static class LeaveSchoolResult implements HttpUIExecuter.HttpExecuteResult {
        final TeacherResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public LeaveSchoolResult(TeacherResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            // Dismissing comes first, so the dialog closes even when the request failed or no
            // listener was given.
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, json);
                }
            }
        }
    }
}
