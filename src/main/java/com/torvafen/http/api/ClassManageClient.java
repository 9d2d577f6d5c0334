package com.torvafen.http.api;

import java.util.Locale;

import torvafen.android.db.table.ClassProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/** The principal's edits of a class; each listener gets the server's answer as it is. */
public class ClassManageClient {

    private static ClassManageClient instance;

    public static ClassManageClient getInstance() {
        if (instance == null) {
            instance = new ClassManageClient();
        }
        return instance;
    }

    public final void deleteClass(long classId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        run(new Delete(url("/v3/school/class/" + classId + "/delete")), listener, dialog);
    }

    /** Saves the class's name, type and status. */
    public final void updateClass(ClassProfile profile, long classId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        Post post = new Post(url("/v3/school/class/" + classId + "/edit"));
        post.setBody(JsonUtil.toJson(profile));
        run(post, listener, dialog);
    }

    private static java.net.URI url(String path) {
        return Uris.buildRestURL(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()));
    }

    private static void run(HttpRequest request, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showLoading();
        }
        HttpUIExecuter.execute(request, new TypedCallback(dialog, null, listener));
    }
}
