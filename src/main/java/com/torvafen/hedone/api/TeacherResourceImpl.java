package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherResourceImpl {

    private TeacherResourceImpl() {
    }

    private static TeacherResourceImpl instance = null;

    /**
     * Creates the instance on the first call; later calls return the same one.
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
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/leave/v51", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new TeacherResourceImpl$1(this, dialog, listener));
    }
}
