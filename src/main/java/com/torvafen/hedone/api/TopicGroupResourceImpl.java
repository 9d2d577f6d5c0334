/*
 * Wraps the topic-group endpoints. Each public method builds a URL whose query holds only the
 * session key, sends a Get or Post through HttpUIExecuter, and passes the outcome to the listener.
 * joinGroup and signIn handle the response in inline lambdas. The other calls delegate to nested
 * result classes that decode a RecomGroupResp, a TopicGroupSimpleDTO, a list of
 * TopicGroupSimpleDTO or of GroupDTO, or pass raw text for leaving. None of these calls shows a
 * loading dialog, and failures reach a non-null listener as (false, null).
 */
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
import com.torvafen.hedone.model.RecomGroupResp;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.TopicGroupSimpleDTO;
import java.util.List;
import com.torvafen.hedone.model.GroupDTO;

/**
 * 兴趣组接口
 *
 */
public class TopicGroupResourceImpl {

    /**
     * Private so that instances come only from getInstance.
     */
    private TopicGroupResourceImpl() {
    }

    private static TopicGroupResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static final TopicGroupResourceImpl getInstance() {
        if (instance == null)
            instance = new TopicGroupResourceImpl();
        return instance;
    }

    //加入兴趣组
    public final void joinGroup(long groupId, final HttpUIExecuter.ExecuteResultListener<String> listener) {
        String query = String.format(Locale.CHINA, "%s=%s", "sessionKey", Uris.getSessionKey());
        // The group id replaces the {groupId} token, e.g. groupId 7 gives
        // "/topic/group/join/v50/7".
        String path = "/topic/group/join/v50/{groupId}".replace("{groupId}", String.valueOf(groupId));
        URI url = Uris.buildRestURLForNewAPI(path, query);
        Get get = new Get(url);
        // Joining is a Get request; on success the listener receives the raw response text.
        HttpUIExecuter.execute(get, (ok, json) -> {
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, json);
                    }
                }
        });
    }

    //兴趣组签到
    public final void signIn(long groupId, final HttpUIExecuter.ExecuteResultListener<SignInResp> listener) {
        String query = String.format(Locale.CHINA, "%s=%s", "sessionKey", Uris.getSessionKey());
        // This path, unlike the others in this class, has no version segment.
        String path = "/topic/group/sign/{groupId}".replace("{groupId}", String.valueOf(groupId));
        URI url = Uris.buildRestURLForNewAPI(path, query);
        Get get = new Get(url);
        HttpUIExecuter.execute(get, (ok, json) -> {
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The body is decoded as one SignInResp object.
                        SignInResp activityResp = JsonUtil.toObject(json, SignInResp.class);
                        listener.onHttpResult(true, activityResp);
                    }
                }
        });
    }

    /**
     * Builds the shared query: "sessionKey=" followed by the key that Uris returns at the time of
     * each call.
     */
    private static String sessionQuery() {
        return String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
    }

    /**
     * 推荐圈子
     */
    public final void getRecomGroups(HttpUIExecuter.ExecuteResultListener listener) {
        // RecomGroupsResult decodes the response as one RecomGroupResp.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/recom/v50", sessionQuery())), new RecomGroupsResult(this, listener));
    }

    public final void getTopicGroupDetail(TopicGroupRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/topic/group/detail/v50", sessionQuery()));
        // The whole request object is serialized to JSON as the Post body.
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new TopicGroupDetailResult(this, listener));
    }

    public final void leaveGroup(long groupId, HttpUIExecuter.ExecuteResultListener listener) {
        // The id is appended by concatenation rather than token replacement, e.g. 7 gives
        // "/topic/group/leave/v50/7"; the Post carries no body.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/topic/group/leave/v50/" + groupId, sessionQuery())), new LeaveGroupResult(this, listener));
    }

    /**
     * 可以发帖的圈子
     */
    public final void listStartTopicGroups(HttpUIExecuter.ExecuteResultListener listener) {
        // StartTopicGroupsResult decodes the response as a list.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/start/list/v50", sessionQuery())), new StartTopicGroupsResult(this, listener));
    }

    public final void getTopicGroupListV54(HttpUIExecuter.ExecuteResultListener listener) {
        // TopicGroupListResult decodes this v54 list into GroupDTO objects.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/list/v54", sessionQuery())), new TopicGroupListResult(this, listener));
    }

    /**
     * Callback for getRecomGroups; its constructor takes no dialog.
     */
    public static class RecomGroupsResult implements HttpUIExecuter.HttpExecuteResult {
        final TopicGroupResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public RecomGroupsResult(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    RecomGroupResp recomGroupResp = JsonUtil.toObject(json, RecomGroupResp.class);
                    listener.onHttpResult(true, recomGroupResp);
                }
            }
        }
    }

    /**
     * Callback for getTopicGroupDetail; its constructor takes no dialog.
     */
    public static class TopicGroupDetailResult implements HttpUIExecuter.HttpExecuteResult {
        final TopicGroupResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public TopicGroupDetailResult(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    // Parses a single object, not a list as in StartTopicGroupsResult.
                    TopicGroupSimpleDTO activityResp = JsonUtil.toObject(json, TopicGroupSimpleDTO.class);
                    listener.onHttpResult(true, activityResp);
                }
            }
        }
    }

    /**
     * Callback for leaveGroup; as in joinGroup, success hands on the raw response text.
     */
    public static class LeaveGroupResult implements HttpUIExecuter.HttpExecuteResult {
        final TopicGroupResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public LeaveGroupResult(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, json);
                }
            }
        }
    }

    /**
     * Callback for listStartTopicGroups; its constructor takes no dialog.
     */
    public static class StartTopicGroupsResult implements HttpUIExecuter.HttpExecuteResult {
        final TopicGroupResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public StartTopicGroupsResult(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    // Parses a list, not a single object as in TopicGroupDetailResult, and passes it
                    // on without a null check.
                    List<TopicGroupSimpleDTO> topicRecordDTOS = JsonUtil.toList(json, TopicGroupSimpleDTO.class);
                    listener.onHttpResult(true, topicRecordDTOS);
                }
            }
        }
    }

    /**
     * Callback for getTopicGroupListV54; its constructor takes no dialog.
     */
    public static class TopicGroupListResult implements HttpUIExecuter.HttpExecuteResult {
        final TopicGroupResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public TopicGroupListResult(TopicGroupResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    // The body is decoded as a JSON array of GroupDTO.
                    List<GroupDTO> list = JsonUtil.toList(json, GroupDTO.class);
                    listener.onHttpResult(true, list);
                }
            }
        }
    }
}
