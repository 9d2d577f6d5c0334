/*
 * Client for user account endpoints. Each public method builds a URL on the new-API base with the
 * current session key as its query, attaches a plain, JSON or multipart body, and sends it through
 * HttpUIExecuter with a result adapter. Each adapter dismisses its loading dialog if it holds one.
 * It then reports failure as (false, null), and success as the raw body or a parsed model. Only
 * reinviteTeacher shows a dialog, and only its adapter receives one to dismiss.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AttachFormRequest;
import com.torvafen.hedone.model.ChangeAccountRequest;
import com.torvafen.hedone.model.ChangePasswordRequest;
import com.torvafen.hedone.model.EditPictureNameFormRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.PictureNameResponse;
import com.torvafen.hedone.model.ChangeAndForgetPasswordResponse;
import com.torvafen.hedone.model.SchoolUserDTO;
import java.util.ArrayList;
import com.torvafen.hedone.model.UserInfoProfile;

/**
 * 用户相关接口
 */
public class UserResourceImpl {
    /**
     * Filled in lazily by getInstance; the class keeps no other state, so every request reads the
     * session key afresh through query().
     */
    private static UserResourceImpl instance = null;

    private UserResourceImpl() {
    }

    /**
     * Creates the object on the first call and returns that same object afterwards; the private
     * constructor makes this the only way to get one.
     */
    public static final UserResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserResourceImpl();
        }
        return instance;
    }

    /**
     * Builds the query shared by every request here, e.g. a session key of k1 gives sessionKey=k1;
     * the key is read at call time, so a changed session applies from the next request.
     */
    private static String query() {
        return String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
    }

    /**
     * 修改昵称
     */
    public final void changeDisplayName(String displayName, ExecuteResultListener listener) {
        // The new nickname travels as the raw POST body, not as JSON, and ChangeDisplayNameResult
        // forwards the reply text unparsed.
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/change/displayname/v50", query()));
        post.setBody(displayName);
        HttpUIExecuter.execute(post, new ChangeDisplayNameResult(this, listener));
    }

    /**
     * 修改头像，返回头像地址
     */
    public final void changeProfilePicture(AttachFormRequest request, ExecuteResultListener listener) {
        // Sent as multipart: the image bytes always go in the attachBytes part, while the MD5 part
        // is added only when the request carries one.
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/change/picture/v50", query()));
        Map<String, byte[]> params = new HashMap<String, byte[]>();
        params.put("attachBytes", request.attachBytes);
        if (request.attachMD5 != null) {
            // Multipart parts must be byte arrays, so the MD5 text is encoded with the platform
            // default charset.
            params.put("attachMD5", request.attachMD5.getBytes());
        }
        // On success the adapter hands the listener the response body as a plain string.
        HttpUIExecuter.multipartExecute(post, params, new ChangePictureResult(this, listener));
    }

    /**
     * 修改密码
     */
    public final void changePassword(ChangePasswordRequest request, ExecuteResultListener listener) {
        Put put = new Put(Uris.buildRestURLForNewAPI("/user/info/update/password/v50", query()));
        // The whole request object is serialized to JSON as the PUT body; the reply is parsed into
        // ChangeAndForgetPasswordResponse.
        put.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(put, new ChangePasswordResult(this, listener));
    }

    /**
     * 修改头像和昵称
     */
    public final void editUserPictureAndDisplayName(EditPictureNameFormRequest request, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/edit/picture/name/v51", query()));
        Map<String, byte[]> params = new HashMap<String, byte[]>();
        // Every part is optional here, unlike changeProfilePicture. A request holding only
        // displayName sends one part, and one with all three fields null sends an empty part map.
        if (request.attachBytes != null) {
            params.put("attachBytes", request.attachBytes);
        }
        if (request.attachMD5 != null) {
            params.put("attachMD5", request.attachMD5.getBytes());
        }
        if (request.displayName != null) {
            // The display name is encoded with the platform default charset, like the MD5 part.
            params.put("displayName", request.displayName.getBytes());
        }
        HttpUIExecuter.multipartExecute(post, params, new EditPictureNameResult(this, listener));
    }

    /**
     * 用户等级和微信绑定信息
     */
    public final void getUserInfoProfile(ExecuteResultListener listener) {
        // Plain GET with no body; UserInfoProfileResult parses the reply into a UserInfoProfile.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/info/profile/v51", query())), new UserInfoProfileResult(this, listener));
    }

    /**
     * 更换手机号，成功返回"ok"
     */
    public final void changeAccount(ChangeAccountRequest request, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/change/account/v50", query()));
        // The request is serialized to JSON as the POST body; the adapter forwards the reply text
        // without checking its content.
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new ChangeAccountResult(this, listener));
    }

    /**
     * 重新邀请老师
     */
    public final void reinviteTeacher(long userId, ExecuteResultListener listener, LoadingDialog dialog) {
        // The dialog is shown before sending and then handed to the adapter. The adapter dismisses
        // it when the result arrives, before the listener is told.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The user id becomes a path segment, e.g. 42 gives /user/info/teacher/reinvite/42, with
        // the session key as the query.
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/teacher/reinvite/" + userId, query()));
        HttpUIExecuter.execute(post, new ReinviteTeacherResult(this, dialog, listener));
    }

    /**
     * Adapter for changeAccount: passes the reply text through as-is on success.
     */
    public static class ChangeAccountResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * No dialog is stored, so the dismiss step in onHttpResult is skipped for this adapter.
         */
        public ChangeAccountResult(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            // The dismiss comes before the listener check, so without a listener the response is
            // simply dropped after the dialog step.
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, s);
        }
    }

    /**
     * Adapter for editUserPictureAndDisplayName; a successful reply is parsed into
     * PictureNameResponse before reaching the listener.
     */
    public static class EditPictureNameResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public EditPictureNameResult(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(s, PictureNameResponse.class));
        }
    }

    /**
     * Adapter for changePassword; a successful reply is parsed into
     * ChangeAndForgetPasswordResponse.
     */
    public static class ChangePasswordResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ChangePasswordResult(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(s, ChangeAndForgetPasswordResponse.class));
        }
    }

    /**
     * Adapter that parses a successful reply as a JSON array into a list of SchoolUserDTO.
     */
    public static class CreateTeachersResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CreateTeachersResult(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null) {
                if (!success)
                    listener.onHttpResult(false, null);
                else {
                    // Raw ArrayList, so the listener receives the list without a generic element
                    // type and must cast its elements to SchoolUserDTO.
                    ArrayList list = JsonUtil.toList(s, SchoolUserDTO.class);
                    listener.onHttpResult(true, list);
                }
            }
        }
    }

    /**
     * Adapter for changeProfilePicture; forwards the reply text unparsed.
     */
    public static class ChangePictureResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ChangePictureResult(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, s);
        }
    }

    /**
     * The only adapter in this class built with a dialog: the one reinviteTeacher shows before
     * sending.
     */
    public static class ReinviteTeacherResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ReinviteTeacherResult(UserResourceImpl resourceImpl, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = loadingDialog;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            // Closes the dialog whether or not the request succeeded, and does so before the
            // listener runs.
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, s);
        }
    }

    /**
     * Adapter for getUserInfoProfile; on success the body is parsed into UserInfoProfile before it
     * reaches the listener.
     */
    public static class UserInfoProfileResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public UserInfoProfileResult(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else {
                   UserInfoProfile userInfo = JsonUtil.toObject(s, UserInfoProfile.class);
                        listener.onHttpResult(true, userInfo);
                }
        }
    }

    /**
     * Adapter for changeDisplayName; forwards the reply text unparsed.
     */
    public static class ChangeDisplayNameResult implements HttpUIExecuter.HttpExecuteResult {
        final UserResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ChangeDisplayNameResult(UserResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, s);
        }
    }
}
