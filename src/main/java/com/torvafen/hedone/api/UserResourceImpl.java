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

/**
 * 用户相关接口
 */
public class UserResourceImpl {
    private static UserResourceImpl instance = null;

    private UserResourceImpl() {
    }

    /**
     * Lazily creates one shared instance; the private constructor blocks any other instantiation.
     */
    public static final UserResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserResourceImpl();
        }
        return instance;
    }

    private static String query() {
        return String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
    }

    /**
     * 修改昵称
     */
    public final void changeDisplayName(String displayName, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/change/displayname/v50", query()));
        post.setBody(displayName);
        HttpUIExecuter.execute(post, new UserResourceImpl$10(this, listener));
    }

    /**
     * 修改头像，返回头像地址
     */
    public final void changeProfilePicture(AttachFormRequest request, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/change/picture/v50", query()));
        Map<String, byte[]> params = new HashMap<String, byte[]>();
        params.put("attachBytes", request.attachBytes);
        if (request.attachMD5 != null) {
            params.put("attachMD5", request.attachMD5.getBytes());
        }
        HttpUIExecuter.multipartExecute(post, params, new UserResourceImpl$7(this, listener));
    }

    /**
     * 修改密码
     */
    public final void changePassword(ChangePasswordRequest request, ExecuteResultListener listener) {
        Put put = new Put(Uris.buildRestURLForNewAPI("/user/info/update/password/v50", query()));
        put.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(put, new UserResourceImpl$4(this, listener));
    }

    /**
     * 修改头像和昵称
     */
    public final void editUserPictureAndDisplayName(EditPictureNameFormRequest request, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/edit/picture/name/v51", query()));
        Map<String, byte[]> params = new HashMap<String, byte[]>();
        if (request.attachBytes != null) {
            params.put("attachBytes", request.attachBytes);
        }
        if (request.attachMD5 != null) {
            params.put("attachMD5", request.attachMD5.getBytes());
        }
        if (request.displayName != null) {
            params.put("displayName", request.displayName.getBytes());
        }
        HttpUIExecuter.multipartExecute(post, params, new UserResourceImpl$3(this, listener));
    }

    /**
     * 用户等级和微信绑定信息
     */
    public final void getUserInfoProfile(ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/info/profile/v51", query())), new UserResourceImpl$9(this, listener));
    }

    /**
     * 更换手机号，成功返回"ok"
     */
    public final void changeAccount(ChangeAccountRequest request, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/change/account/v50", query()));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new UserResourceImpl$2(this, listener));
    }

    /**
     * 重新邀请老师
     */
    public final void reinviteTeacher(long userId, ExecuteResultListener listener, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/teacher/reinvite/" + userId, query()));
        HttpUIExecuter.execute(post, new UserResourceImpl$8(this, dialog, listener));
    }
}
