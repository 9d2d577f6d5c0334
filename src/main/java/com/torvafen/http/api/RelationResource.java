/*
 * Issues GET requests for relation data. Each method fills any id into a path template, adds the
 * session key as the query string, shows the optional loading dialog, and runs the request through
 * HttpUIExecuter. Two methods parse the reply in an inline callback. The class-member methods
 * instead hand it to ClassChildMemberListHttpResult or ClassMembersHttpResult, which dismiss the
 * same dialog and notify the listener. Callers share one instance obtained through getInstance.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildDetailModel;
import com.torvafen.http.model.SimpleClassModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class RelationResource {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RelationResource instance = null;
    private RelationResource(){

    }

    /**
     * Returns the shared instance, creating it the first time the field is found null.
     */
    public final static  RelationResource getInstance(){
        if (instance == null) {
            instance = new RelationResource();
        }
        return instance;
    }

    /**
     * Fetches one child's details. The listener receives (true, ChildDetailModel) or (false,
     * null), and a null dialog or listener is allowed.
     */
    public final void getChildDetail(final long childId, final HttpUIExecuter.ExecuteResultListener<ChildDetailModel> listener, final LoadingDialog dialog) {
        // For childId 42 the path becomes /v1/relation/child/42.
        String path = "/v1/relation/child/{childId}".replace("{childId}", String.valueOf(childId));
        // Each request carries the session key in its query string. The fixed locale keeps
        // formatting independent of the device setting.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get request = new Get(Uris.buildRestURL(path, query));
        // Shown before the request starts so it covers the whole wait; the callback dismisses it
        // before the listener runs.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean result, String response) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!result) {
                        listener.onHttpResult(false, null);
                    } else {
                    ChildDetailModel slcm = JsonUtil.toObject(response, ChildDetailModel.class);
                        listener.onHttpResult(true, slcm);
                    }
                }
            }
        });
    }

    /**
     * Lists the school's classes. No id is needed, and the reply is parsed as a JSON array of
     * SimpleClassModel.
     */
    public final void getSchoolClasses(final HttpUIExecuter.ExecuteResultListener<List<SimpleClassModel>> listener, final LoadingDialog dialog) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get request = new Get(Uris.buildRestURL("/v1/relation/school/classes", query));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean result, String response) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!result) {
                        listener.onHttpResult(false, null);
                    } else {
                        ArrayList<SimpleClassModel> models = JsonUtil.toList(response, SimpleClassModel.class);
                        listener.onHttpResult(true, models);
                    }
                }
            }
        });
    }

    /**
     * The class's children with their parents, as parents see them (list of ClassChildMember).
     */
    public final void getClassMembersParent(final long classId, final HttpUIExecuter.ExecuteResultListener listener, final LoadingDialog dialog) {
        // For classId 7 this requests /v1/relation/class/7/members.
        String path = "/v1/relation/class/{classId}/members".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // Passing this, dialog and listener lets the handler dismiss the dialog and deliver the
        // parsed list.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), new ClassChildMemberListHttpResult(this, dialog, listener));
    }

    /**
     * The class's members for its teacher, with pending joins and invitations (ClassMembersResponse).
     */
    public final void getClassMembers4Teacher(final long classId, final HttpUIExecuter.ExecuteResultListener listener, final LoadingDialog dialog) {
        // Same template as the parent view with a /teacher suffix; classId 7 gives
        // /v1/relation/class/7/members/teacher.
        String path = "/v1/relation/class/{classId}/members/teacher".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), new ClassMembersHttpResult(this, dialog, listener));
    }
}
