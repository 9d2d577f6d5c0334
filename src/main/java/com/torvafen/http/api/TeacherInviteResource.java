/*
 * Sends the teacher's parent-invitation requests for a class and routes each reply to a matching
 * handler. A lazily created single instance exposes one method per call; each builds its URL with
 * uri(), which substitutes an id into the path and appends the session key, then runs a Get, Post
 * or Delete through HttpUIExecuter. The list call's handler parses the reply into TeacherInvitePO
 * objects, while the send, resend and cancel handlers pass the listener the raw response text.
 * Handlers close the supplied dialog, if any, when the reply arrives.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.TeacherInvitePO;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherInviteResource {

    private static TeacherInviteResource instance = null;

    private TeacherInviteResource(){
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static final TeacherInviteResource getInstance() {
        if (instance == null) {
            instance = new TeacherInviteResource();
        }
        return instance;
    }

    /**
     * Replaces every "{id}" in the path with the id and adds the session key as the query; e.g.
     * "/v4/teacher/invite/parent/{id}/list" with id 42 becomes "/v4/teacher/invite/parent/42/list"
     * with query "sessionKey=" plus the current key.
     */
    private static URI uri(String path, long id) {
        return Uris.buildRestURL(path.replace("{id}", String.valueOf(id)), String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()));
    }

    /** The class's parent invitations (list of TeacherInvitePO). */
    public final void getInvitationCodes(long classId, ExecuteResultListener listener, LoadingDialog dialog) {
        // The handler dismisses the given dialog when the reply arrives; this method does not show
        // it.
        HttpUIExecuter.execute(new Get(uri("/v4/teacher/invite/parent/{id}/list", classId)), new TeacherInviteListHandler(this, dialog, listener));
    }

    /** Invites the listed parents (JSON array of TeacherInvitePO) into the class; the listener gets the response text. */
    public final void sendInvite2PrentList(List<TeacherInvitePO> invites, long classId, ExecuteResultListener listener, LoadingDialog dialog) {
        Post post = new Post(uri("/v4/teacher/invite/parent/{id}", classId));
        // The whole list is serialized as one JSON array and sent as the request body.
        post.setBody(JsonUtil.toJson(invites));
        if (dialog != null) {
            // Shown only after the request is built and just before sending;
            // TeacherInviteRawHandler5 closes it when the reply comes back.
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, new TeacherInviteRawHandler5(this, dialog, listener));
    }

    /** Sends one invitation again; the listener gets the response text. */
    public final void resendInvite2Parent(long inviteId, ExecuteResultListener listener, LoadingDialog dialog) {
        // No body is set; the invitation id in the path identifies what to resend.
        HttpUIExecuter.execute(new Post(uri("/v4/teacher/invite/parent/{id}/resend", inviteId)), new TeacherInviteRawHandler(this, dialog, listener));
    }

    /** Withdraws one invitation; the listener gets the response text. */
    public final void cancelInvite2Parent(long inviteId, ExecuteResultListener listener) {
        // Uses TeacherInviteRawHandler4, which holds no dialog, so nothing is shown or dismissed
        // for a cancel.
        HttpUIExecuter.execute(new Delete(uri("/v4/teacher/invite/parent/{id}/cancel", inviteId)), new TeacherInviteRawHandler4(this, listener));
    }
}
