/*
 * Builds and sends the contact-related REST requests: do-not-disturb settings, group members, user
 * cards, groups, the contact list, search, the blacklist, leaving a group and blocking a user's
 * messages. Each method assembles a path, adds the current session key as a query parameter,
 * attaches a JSON body for POST requests, and hands the request to HttpUIExecuter with a callback.
 * The callback optionally closes a loading dialog and converts the response text into the
 * listener's type, passing null when the request failed. Methods that accept a dialog show it just
 * before sending so the callback can close it.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContactGroup;
import com.torvafen.hedone.model.ContactUser;
import com.torvafen.hedone.model.GroupMember;
import com.torvafen.hedone.model.MsgRequest;
import com.torvafen.hedone.model.UserCardResp;

import android.net.Uri;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ContactUserResourceImpl {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static ContactUserResourceImpl instance = null;

    private ContactUserResourceImpl() {
    }

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static final ContactUserResourceImpl getInstance(){
        if (instance == null) {
            instance = new ContactUserResourceImpl();
        }
        return instance;
	}

    public final void updateNotDisturb(MsgRequest param/* 勿扰请求体 */, final ExecuteResultListener<String> listener) {
        String path = "/user/contact/notdisturb";
        // Every request in this class carries the session key in its query; here it is the only
        // parameter.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post api = new Post(Uris.buildRestURLForNewAPI(path, query));
        // The request object is serialized as the JSON body of the POST.
        api.setBody(JsonUtil.toJson(param));
        // no loading dialog is shown for this request
        final LoadingDialog dialog = null;
        HttpUIExecuter.execute(api, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean isOk, String data) {
                if (dialog != null) dialog.dismissLoading();
                if (listener != null) {
                    // Failure yields null; success forwards the raw response text, unparsed, as
                    // the listener's String.
                    if (!isOk) {
                        listener.onHttpResult(isOk, null);
                    } else {
                        listener.onHttpResult(isOk, data);
                    }
                }
            }
        });
    }

    public final void getGroupMembers(long id, MsgRequest param, final ExecuteResultListener<GroupMember> listener, final LoadingDialog dialog) {
        String path = "/user/contact/group/members/{offset}";
        // The id fills the {offset} slot, so id 42 gives /user/contact/group/members/42.
        path = path.replace("{offset}", String.valueOf(id));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post api = new Post(Uris.buildRestURLForNewAPI(path, query));
        api.setBody(JsonUtil.toJson(param));
        // Shown before the request is sent and closed first thing in the callback, so it stays
        // visible for the request's whole lifetime.
        if (dialog != null) dialog.showDefaultLoading();
        HttpUIExecuter.execute(api, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean isOk, String data) {
                if (dialog != null) dialog.dismissLoading();
                if (listener != null) {
                    if (!isOk) {
                        listener.onHttpResult(isOk, null);
                    } else {
                        listener.onHttpResult(isOk, JsonUtil.toObject(data, GroupMember.class));
                    }
                }
            }
        });
    }

    public final void getUserCard(long userId/* 用户ID */, long childId/* 宝宝ID */, final ExecuteResultListener<UserCardResp> listener, final LoadingDialog dialog) {
        String path = "/user/contact/usercard/{userId}/{childId}";
        // Both ids become path segments: userId 5 and childId 9 give /user/contact/usercard/5/9.
        path = path.replace("{userId}", String.valueOf(userId));
        path = path.replace("{childId}", String.valueOf(childId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // This one is a GET, so no body is set; everything travels in the path and query.
        Get api = new Get(Uris.buildRestURLForNewAPI(path, query));
        if (dialog != null) dialog.showDefaultLoading();
        HttpUIExecuter.execute(api, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean isOk, String data) {
                if (dialog != null) dialog.dismissLoading();
                if (listener != null) {
                    if (!isOk) {
                        listener.onHttpResult(isOk, null);
                    } else {
                        listener.onHttpResult(isOk, JsonUtil.toObject(data, UserCardResp.class));
                    }
                }
            }
        });

    }

    public final void getContactGroup(MsgRequest param, final ExecuteResultListener<ContactGroup> listener) {
        String path = "/user/contact/group";
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post api = new Post(Uris.buildRestURLForNewAPI(path, query));
        api.setBody(JsonUtil.toJson(param));
        // no loading dialog is shown for this request
        final LoadingDialog dialog = null;
        HttpUIExecuter.execute(api, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean isOk, String data) {
                if (dialog != null) dialog.dismissLoading();
                if (listener != null) {
                    if (!isOk) {
                        listener.onHttpResult(isOk, null);
                    } else {
                        listener.onHttpResult(isOk, JsonUtil.toObject(data, ContactGroup.class));
                    }
                }
            }
        });
    }

    /**
     * Shared query string for the methods below, holding only the session key; it reads the key at
     * call time, so each request uses the current one.
     */
    private static String sessionQuery() {
        return String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
    }

    /**
     * 通讯录
     */
    public final void getContactList(ExecuteResultListener listener) {
        // The contact list is fetched with GET and parsed into a ContactResp by
        // ContactRespCallback, which closes no dialog.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/contact/list", sessionQuery())), new ContactRespCallback(this, listener));
    }

    /**
     * 按名字搜索联系人
     */
    public final void search(String keyword, ExecuteResultListener listener) {
        // Uri.encode percent-escapes the keyword so spaces, ampersands or non-ASCII text cannot
        // break the query; for example "a b" becomes a%20b.
        String query = String.format(Locale.CHINA, "keyword=%s&sessionKey=%s", Uri.encode(keyword), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/contact/search", query)), new ContactRespCallbackB(this, listener));
    }

    /**
     * 黑名单
     */
    public final void blackList(ExecuteResultListener<List<ContactUser>> listener) {
        // The response is parsed as a list of ContactUser by ContactUserListCallback.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/contact/blacklist", sessionQuery())), new ContactUserListCallback(this, listener));
    }

    /**
     * 退出群聊
     */
    public final void quitGroup(MsgRequest param, ExecuteResultListener listener, LoadingDialog dialog) {
        Post api = new Post(Uris.buildRestURLForNewAPI("/user/contact/group/quit", sessionQuery()));
        api.setBody(JsonUtil.toJson(param));
        // The dialog is passed to StringResultCallback, which closes it when the response arrives,
        // and the listener receives the raw response text.
        if (dialog != null) dialog.showDefaultLoading();
        HttpUIExecuter.execute(api, new StringResultCallback(this, dialog, listener));
    }

    /**
     * 是否接收该用户的消息（拉黑）
     */
    public final void setAcceptMsg(MsgRequest param, ExecuteResultListener listener, LoadingDialog dialog) {
        Post api = new Post(Uris.buildRestURLForNewAPI("/user/contact/acceptmsg", sessionQuery()));
        api.setBody(JsonUtil.toJson(param));
        if (dialog != null) dialog.showDefaultLoading();
        // Same flow as quitGroup, with StringResultCallbackB closing the dialog and forwarding the
        // raw text.
        HttpUIExecuter.execute(api, new StringResultCallbackB(this, dialog, listener));
    }
}
