/*
 * Singleton that sends school-management requests and a set of callbacks that turn the server's
 * replies into model objects. Each request method fills a path template and adds a sessionKey
 * query to build the URL. It shows the optional loading dialog and hands the request to
 * HttpUIExecuter together with a new callback. Each callback dismisses its dialog first. Then, if
 * a listener is set, it reports (false, null) on failure, or (true, value) on success, where value
 * is a parsed object, a list or the raw text. The dialog a request method shows is the same one
 * its callback later hides.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolUserRequest;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.SchoolClassResponse;
import com.torvafen.hedone.model.SchoolClassDTO;
import com.torvafen.hedone.model.SchoolUserResponse;
import com.torvafen.hedone.model.SchoolUserDTO;
import java.util.ArrayList;
import com.torvafen.hedone.model.SchoolClassDetailDTO;
import com.torvafen.hedone.model.SchoolZoneInfoResponse;

public class SchoolMgmtResourceImpl {

    /**
     * Holds the instance that getInstance creates on its first call; the private constructor keeps
     * other code from making more.
     */
    private static SchoolMgmtResourceImpl instance = null;

    private SchoolMgmtResourceImpl() {
    }

    /**
     * Creates the instance only when none is stored yet, then returns the stored one on later
     * calls.
     */
    public static final SchoolMgmtResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolMgmtResourceImpl();
        }
        return instance;
    }


    /** One class with its teachers and child count (SchoolClassDetailDTO). */
    public final void getSchoolClassDetail(HttpUIExecuter.ExecuteResultListener listener, long classId, LoadingDialog dialog) {
        // Fills the template: classId 42 gives /school/mgmt/class/detail/v51/42. The session key
        // travels in the query string, not in the path.
        String path = "/school/mgmt/class/detail/v51/{classId}".replace("{classId}", String.valueOf(classId));
        // The loading is shown before the request so that ClassDetailResult, which receives the
        // same dialog, can hide it when the reply arrives. A null dialog skips both steps.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // A new callback is made for each call, so every request carries its own dialog and
        // listener and the singleton keeps no per-request state.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new ClassDetailResult(this, dialog, listener));
    }

    /** The school's zone figures for the management home (SchoolZoneInfoResponse). */
    public final void getZoneInfoOfSchool(long schoolId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // Fills the template: schoolId 7 gives /school/mgmt/zone/info/v51/7.
        String path = "/school/mgmt/zone/info/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // ZoneInfoResult gets the dialog shown above, so the dialog is hidden on success and on
        // failure alike.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new ZoneInfoResult(this, dialog, listener));
    }

    /** Changes a teacher's or head's name, phone, role and classes; the listener gets the response text. */
    public final void edit(SchoolUserRequest request, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // The path is fixed, so the user to change is named only by the request object, which is
        // serialised to JSON as the POST body.
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/mgmt/teacher/edit/v51", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // EditTeacherResult does not parse the reply. On success the listener receives the
        // response String as sent; on failure it receives null.
        HttpUIExecuter.execute(post, new EditTeacherResult(this, dialog, listener));
    }

    /**
     * Parses the reply as SchoolClassResponse. Like the other callbacks here, it hides the dialog
     * even when no listener is set. After a failure it returns early, so nothing is parsed.
     */
    public static class ClassInfoResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ClassInfoResult(SchoolMgmtResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolClassResponse result = JsonUtil.toObject(response, SchoolClassResponse.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    /**
     * Parses the reply as SchoolClassResponse, the same type as ClassInfoResult. Its reply
     * handling matches that class line for line.
     */
    public static class StudentInfoResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public StudentInfoResult(SchoolMgmtResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolClassResponse result = JsonUtil.toObject(response, SchoolClassResponse.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    /**
     * Parses the reply as a single SchoolClassDTO object, not as a list.
     */
    public static class CreateClassResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CreateClassResult(SchoolMgmtResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolClassDTO result = JsonUtil.toObject(response, SchoolClassDTO.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    /**
     * The constructor takes no dialog and sets the field to null. So no loading indicator is
     * hidden for this reply, which is parsed as SchoolUserResponse.
     */
    public static class TeacherInfoResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public TeacherInfoResult(SchoolMgmtResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolUserResponse result = JsonUtil.toObject(response, SchoolUserResponse.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    /**
     * The only callback in this class that reads a JSON array. On success the listener gets an
     * ArrayList of SchoolUserDTO built by JsonUtil.toList.
     */
    public static class ClassTeachersResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ClassTeachersResult(SchoolMgmtResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                ArrayList<SchoolUserDTO> list = JsonUtil.toList(response, SchoolUserDTO.class);
                listener.onHttpResult(true, list);
            }
        }
    }

    /**
     * Same handling as TeacherInfoResult: the dialog is fixed to null, and the reply is parsed as
     * SchoolUserResponse.
     */
    public static class MasterInfoResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public MasterInfoResult(SchoolMgmtResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolUserResponse userResponse = JsonUtil.toObject(response, SchoolUserResponse.class);
                listener.onHttpResult(true, userResponse);
            }
        }
    }

    /**
     * Created by getSchoolClassDetail. It receives the dialog that method showed and parses the
     * reply as SchoolClassDetailDTO.
     */
    public static class ClassDetailResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ClassDetailResult(SchoolMgmtResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            // The dialog is dismissed before the listener check, so the loading shown by
            // getSchoolClassDetail is hidden even when the caller gave no listener.
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolClassDetailDTO result = JsonUtil.toObject(response, SchoolClassDetailDTO.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    /**
     * Created by getZoneInfoOfSchool. It parses the reply as SchoolZoneInfoResponse after hiding
     * that method's dialog.
     */
    public static class ZoneInfoResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ZoneInfoResult(SchoolMgmtResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolZoneInfoResponse result = JsonUtil.toObject(response, SchoolZoneInfoResponse.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    /**
     * Created by edit. It does no parsing, so success hands over the reply text itself.
     */
    public static class EditTeacherResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolMgmtResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public EditTeacherResult(SchoolMgmtResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                // The value passed is the String response, not a model object.
                listener.onHttpResult(true, response);
            }
        }
    }
}
