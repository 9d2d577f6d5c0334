package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicGroupRequest;
import torvafen.android.libary.utils.http.request.Post;
import java.net.URI;

import com.torvafen.hedone.model.SignInResp;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;

/**
 * 兴趣组接口
 *
 */
public class TopicGroupResourceImpl {

    private TopicGroupResourceImpl() {
    }

    private static TopicGroupResourceImpl instance = null;

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static final TopicGroupResourceImpl getInstance() {
        if (instance == null)
            instance = new TopicGroupResourceImpl();
        return instance;
    }

    //加入兴趣组
    public final void joinGroup(long groupId, final HttpUIExecuter.ExecuteResultListener<String> listener) {
        // Only the session key goes in the query; the group id goes into the path.
        String query = String.format(Locale.CHINA, "%s=%s", "sessionKey", Uris.getSessionKey());
        // groupId 42 gives "/topic/group/join/v50/42".
        String path = "/topic/group/join/v50/{groupId}".replace("{groupId}", String.valueOf(groupId));
        URI url = Uris.buildRestURLForNewAPI(path, query);
        Get get = new Get(url);
        HttpUIExecuter.execute(get, (ok, json) -> {
                // A null listener drops the result; failure reports (false, null).
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The join result is passed on as the raw JSON string.
                        listener.onHttpResult(true, json);
                    }
                }
        });
    }

    //兴趣组签到
    public final void signIn(long groupId, final HttpUIExecuter.ExecuteResultListener<SignInResp> listener) {
        String query = String.format(Locale.CHINA, "%s=%s", "sessionKey", Uris.getSessionKey());
        // This path has no version segment, unlike the join path.
        String path = "/topic/group/sign/{groupId}".replace("{groupId}", String.valueOf(groupId));
        URI url = Uris.buildRestURLForNewAPI(path, query);
        Get get = new Get(url);
        HttpUIExecuter.execute(get, (ok, json) -> {
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Parsed into one SignInResp before it reaches the listener.
                        SignInResp activityResp = JsonUtil.toObject(json, SignInResp.class);
                        listener.onHttpResult(true, activityResp);
                    }
                }
        });
    }

    private static String sessionQuery() {
        return String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
    }

    /**
     * 推荐圈子
     */
    public final void getRecomGroups(HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/recom/v50", sessionQuery())), new TopicGroupResourceImpl$3(this, listener));
    }

    public final void getTopicGroupDetail(TopicGroupRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/topic/group/detail/v50", sessionQuery()));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new TopicGroupResourceImpl$4(this, listener));
    }

    public final void leaveGroup(long groupId, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/topic/group/leave/v50/" + groupId, sessionQuery())), new TopicGroupResourceImpl$5(this, listener));
    }

    /**
     * 可以发帖的圈子
     */
    public final void listStartTopicGroups(HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/start/list/v50", sessionQuery())), new TopicGroupResourceImpl$7(this, listener));
    }

    public final void getTopicGroupListV54(HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/list/v54", sessionQuery())), new TopicGroupResourceImpl$9(this, listener));
    }
}
