package com.torvafen.http.api;

import java.util.List;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassResource {

    private static ClassResource instance = null;

    private ClassResource() {
        super();
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public final static ClassResource getInstance() {
        if (instance == null) {
            instance = new ClassResource();
        }
        return instance;
    }

    private static Get get(String path, String params, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        return new Get(Uris.buildRestURL(path, String.format(Locale.CHINA, "%ssessionKey=%s", params, Uris.getSessionKey())));
    }

    private static Post post(String path, String params, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        return new Post(Uris.buildRestURL(path, String.format(Locale.CHINA, "%ssessionKey=%s", params, Uris.getSessionKey())));
    }

    /** The school's classes that can move up a grade (GraduateClassesHolder). */
    public final void loadCanUpgradeClasses(long schoolId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        HttpUIExecuter.execute(get("/school/class/upgradeclass/get/v410", "schoolId=" + schoolId + "&", dialog), new ClassResource$3(this, dialog, listener));
    }

    /** The school's graduated classes (list of GraduatedClassResponse). */
    public final void loadGraduatedClasses(HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        HttpUIExecuter.execute(get("/school/class/graduatedclasses/get/v410", "", dialog), new ClassResource$10(this, dialog, listener));
    }

    /** Brings a graduated class back (ClassSimpleResponse). */
    public final void recorevery(long classId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        HttpUIExecuter.execute(post("/school/class/recovery/do/v410", "classId=" + classId + "&", dialog), new ClassResource$2(this, dialog, listener));
    }

    /** Takes a teacher out of a class; the listener gets the response text. */
    public final void remove(long classId, long userId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        HttpUIExecuter.execute(post("/school/class/teacher/remove/v410", "classId=" + classId + "&userId=" + userId + "&", dialog), new ClassResource$1(this, dialog, listener));
    }

    /** Sets the classes a teacher teaches (body: JSON array of class ids); the listener gets the response text. */
    public final void adjustteacherclass(List<Long> classIds, long userId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        Post post = post("/school/class/teacher/adjust/v410", "userId=" + userId + "&", dialog);
        post.setBody(JsonUtil.toJson(classIds));
        HttpUIExecuter.execute(post, new ClassResource$7(this, dialog, listener));
    }
}
