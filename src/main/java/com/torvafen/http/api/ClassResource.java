/*
 * Wraps the /school/class REST calls behind one shared instance. Each request method builds a Get
 * or Post through get or post, which show the optional loading dialog and add the session key to
 * the query, then hands it to HttpUIExecuter.execute with a nested result callback. Each callback
 * closes the dialog first. If a listener was given, it then reports false with null, or true with
 * the response parsed into that endpoint's model type, a list of it, or the raw text. The dialog
 * opens before the request runs, so only the matching callback closes it.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassSimpleResponse;
import com.torvafen.http.model.GraduateClassesHolder;
import com.torvafen.http.model.GraduatedClassChildResponse;
import com.torvafen.http.model.GraduatedClassResponse;
import com.torvafen.http.model.GraduatedClassTeacherResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassResource {

    /**
     * Set on the first getInstance call. Because the constructor is private, getInstance is the
     * only way to obtain an instance.
     */
    private static ClassResource instance = null;

    private ClassResource() {
        super();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public final static ClassResource getInstance() {
        if (instance == null) {
            instance = new ClassResource();
        }
        return instance;
    }

    /**
     * Shows the dialog when one is given, then builds a GET whose query is params followed by
     * sessionKey. So params must be empty or end in '&'. For example, "schoolId=7&" becomes
     * "schoolId=7&sessionKey=" plus the current key.
     */
    private static Get get(String path, String params, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The session key is read here, while the request is being built, and is not read again
        // when the request is sent.
        return new Get(Uris.buildRestURL(path, String.format(Locale.CHINA, "%ssessionKey=%s", params, Uris.getSessionKey())));
    }

    /**
     * Like get, but builds a Post. The parameters still go in the URL query, and a body, if any,
     * is set by the caller afterwards, as adjustteacherclass does.
     */
    private static Post post(String path, String params, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        return new Post(Uris.buildRestURL(path, String.format(Locale.CHINA, "%ssessionKey=%s", params, Uris.getSessionKey())));
    }

    /** The school's classes that can move up a grade (GraduateClassesHolder). */
    public final void loadCanUpgradeClasses(long schoolId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // The trailing '&' lets get append sessionKey straight after schoolId. Without it the two
        // parameters would run together into one value.
        HttpUIExecuter.execute(get("/school/class/upgradeclass/get/v410", "schoolId=" + schoolId + "&", dialog), new CanUpgradeClassesResult(this, dialog, listener));
    }

    /** The school's graduated classes (list of GraduatedClassResponse). */
    public final void loadGraduatedClasses(HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // An empty params string leaves sessionKey as the only query parameter.
        HttpUIExecuter.execute(get("/school/class/graduatedclasses/get/v410", "", dialog), new GraduatedClassesResult(this, dialog, listener));
    }

    /** Brings a graduated class back (ClassSimpleResponse). */
    public final void recorevery(long classId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // On success the listener receives a single ClassSimpleResponse built from the reply.
        HttpUIExecuter.execute(post("/school/class/recovery/do/v410", "classId=" + classId + "&", dialog), new RecoveryResult(this, dialog, listener));
    }

    /** Takes a teacher out of a class; the listener gets the response text. */
    public final void remove(long classId, long userId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // Both ids go in the query. For example, classId=3 and userId=9 give
        // "classId=3&userId=9&sessionKey=" plus the key.
        HttpUIExecuter.execute(post("/school/class/teacher/remove/v410", "classId=" + classId + "&userId=" + userId + "&", dialog), new TeacherRemoveResult(this, dialog, listener));
    }

    /** Sets the classes a teacher teaches (body: JSON array of class ids); the listener gets the response text. */
    public final void adjustteacherclass(List<Long> classIds, long userId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // post shows the dialog here, before the body is set and before the request is executed.
        Post post = post("/school/class/teacher/adjust/v410", "userId=" + userId + "&", dialog);
        // The class ids are serialized as JSON into the request body, for example [4, 8]. Only
        // userId and sessionKey stay in the query.
        post.setBody(JsonUtil.toJson(classIds));
        HttpUIExecuter.execute(post, new TeacherAdjustResult(this, dialog, listener));
    }

    /**
     * Callback for loadCanUpgradeClasses: on success it parses the reply into a single
     * GraduateClassesHolder.
     */
    public static class CanUpgradeClassesResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * The instance that issued the request. Either of the next two fields may be null, which
         * each callback checks for.
         */
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CanUpgradeClassesResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            // The dialog is dismissed before the listener is told, on success and failure alike.
            if(dialog != null) {
                dialog.dismissLoading();
            }

            // With no listener, the result is dropped once the dialog is closed.
            if(listener != null) {
                if(!isSucceed) {
                    // On failure the response text is discarded and the listener receives null.
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, JsonUtil.toObject(result, GraduateClassesHolder.class));
                }
            }

        }
    }

    /**
     * Callback for loadGraduatedClasses: on success it parses the reply as a JSON array of
     * GraduatedClassResponse.
     */
    public static class GraduatedClassesResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public GraduatedClassesResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    // JsonUtil.toList returns a raw ArrayList, so the listener must know the
                    // element type from which call it made.
                    ArrayList classes = JsonUtil.toList(result, GraduatedClassResponse.class);
                    listener.onHttpResult(true, classes);
                }
            }

        }
    }

    /**
     * Callback for recorevery: on success it parses the reply into one ClassSimpleResponse object.
     */
    public static class RecoveryResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public RecoveryResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, JsonUtil.toObject(result, ClassSimpleResponse.class));
                }
            }

        }
    }

    /**
     * Callback for remove: it passes the success text through unparsed, so the listener gets a
     * String, not a model object.
     */
    public static class TeacherRemoveResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public TeacherRemoveResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, result);
                }
            }

        }
    }

    /**
     * Callback for adjustteacherclass: like TeacherRemoveResult, it forwards the raw success text
     * as a String.
     */
    public static class TeacherAdjustResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public TeacherAdjustResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, result);
                }
            }

        }
    }

    /**
     * Callback that parses a successful response into a list of ClassSimpleResponse. RecoveryResult
     * builds a single object of the same type instead.
     */
    public static class TeacherClassesResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public TeacherClassesResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    // The list is raw, so its elements reach the listener typed only as Object and
                    // must be cast to ClassSimpleResponse.
                    ArrayList classes = JsonUtil.toList(result, ClassSimpleResponse.class);
                    listener.onHttpResult(true, classes);
                }
            }

        }
    }

    /**
     * On success it parses the reply as a JSON array of GraduatedClassChildResponse and passes on
     * the resulting ArrayList.
     */
    public static class GraduatedChildrenResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public GraduatedChildrenResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    ArrayList children = JsonUtil.toList(result, GraduatedClassChildResponse.class);
                    listener.onHttpResult(true, children);
                }
            }

        }
    }

    /**
     * On success it parses the reply as a JSON array of GraduatedClassTeacherResponse and passes
     * on the resulting ArrayList.
     */
    public static class GraduatedTeachersResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public GraduatedTeachersResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    ArrayList teachers = JsonUtil.toList(result, GraduatedClassTeacherResponse.class);
                    listener.onHttpResult(true, teachers);
                }
            }

        }
    }

    /**
     * On success it forwards the reply text as it is, without JSON parsing.
     */
    public static class ClassUpgradeResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ClassUpgradeResult(ClassResource resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSucceed, String result) {
            if(dialog != null) {
                dialog.dismissLoading();
            }

            if(listener != null) {
                if(!isSucceed) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, result);
                }
            }

        }
    }
}
