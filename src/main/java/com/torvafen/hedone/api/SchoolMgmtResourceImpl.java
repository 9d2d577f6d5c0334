package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolUserRequest;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolMgmtResourceImpl {

    private static SchoolMgmtResourceImpl instance = null;

    private SchoolMgmtResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static final SchoolMgmtResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolMgmtResourceImpl();
        }
        return instance;
    }


    /** One class with its teachers and child count (SchoolClassDetailDTO). */
    public final void getSchoolClassDetail(HttpUIExecuter.ExecuteResultListener listener, long classId, LoadingDialog dialog) {
        String path = "/school/mgmt/class/detail/v51/{classId}".replace("{classId}", String.valueOf(classId));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new SchoolMgmtResourceImpl$4(this, dialog, listener));
    }

    /** The school's zone figures for the management home (SchoolZoneInfoResponse). */
    public final void getZoneInfoOfSchool(long schoolId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        String path = "/school/mgmt/zone/info/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new SchoolMgmtResourceImpl$5(this, dialog, listener));
    }

    /** Changes a teacher's or head's name, phone, role and classes; the listener gets the response text. */
    public final void edit(SchoolUserRequest request, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/mgmt/teacher/edit/v51", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, new SchoolMgmtResourceImpl$3(this, dialog, listener));
    }
}
