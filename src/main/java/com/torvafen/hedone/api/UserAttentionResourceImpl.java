/*
 * Wraps the follow-related REST calls: the list of users someone follows, following and
 * unfollowing another user, and recommended users to follow. Each method builds a path and a query
 * string that carries the session key, hands the request to HttpUIExecuter, and passes the outcome
 * to the caller's listener. On failure the listener gets false and null. On success it gets either
 * the raw response text or that text parsed by JsonUtil. Callers reach the methods through the one
 * instance that getInstance creates on first use.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserAttentionResponse;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.UserAttentionDTO;
import java.util.ArrayList;

/**
 * @文件说明：关注
 */
public class UserAttentionResourceImpl{

    //单例模式
    private static UserAttentionResourceImpl instance = null;

    private UserAttentionResourceImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * private constructor leaves this as the only way to obtain it.
     */
    public static final UserAttentionResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserAttentionResourceImpl();
        }
        return instance;
    }

    /**
     * 查看用户的关注列表
     *
     * @param userId         用户ID
     * @param updateTime     时间戳
     * @param offset         分页偏移
     * @param listener       回调
     */
    public final void getFollowing(long userId, long updateTime, int offset, final HttpUIExecuter.ExecuteResultListener<UserAttentionResponse> listener) {
        final LoadingDialog progressDialog = null;
        // Puts the user id into the path, so userId 42 gives "/user/attention/following/v50/42".
        String path = "/user/attention/following/v50/{userId}".replace("{userId}", String.valueOf(userId));
        // The page size is fixed at 20 and cannot be set by the caller. updateTime and offset are
        // sent as given, turned into text by String.valueOf, so no locale digit grouping applies
        // to them.
        String params = String.format(
                Locale.CHINA,
                "updateTime=%s&pageSize=%s&offset=%s&sessionKey=%s",
                String.valueOf(updateTime),
                "20",
                String.valueOf(offset),
                Uris.getSessionKey()
        );
        // A failed request reaches the listener as (false, null), and a successful one as (true,
        // the body parsed into UserAttentionResponse). With a null listener the result is dropped.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, params)), (flag, s) -> {
                if (progressDialog != null) {
                    progressDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!flag) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, JsonUtil.toObject(s, UserAttentionResponse.class));
                    }
                }
        });
    }

    /**
     * 主动取消关注
     *
     * @param attentionUserId 取消关注对象的用户ID
     * @param listener        回调
     */
    public final void cancelAttention(long attentionUserId, final HttpUIExecuter.ExecuteResultListener<String> listener) {

        final LoadingDialog progressDialog = null;
        // The target user goes in the path, so 7 gives "/user/attention/cancel/v50/7". The query
        // holds only the session key, and no body is set on this POST.
        String path = "/user/attention/cancel/v50/{attentionUserId}".replace("{attentionUserId}", String.valueOf(attentionUserId));
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // On success the listener receives the response text unparsed, unlike getFollowing.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, params)), (flag, s) -> {
                if (progressDialog != null) {
                    progressDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!flag) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, s);
                    }
                }
        });
    }

    /**
     * 主动添加关注
     *
     * @param attentionUserId 关注对象的用户ID
     * @param listener        回调
     */
    public final void addAttention(long attentionUserId, final HttpUIExecuter.ExecuteResultListener<String> listener) {

        final LoadingDialog progressDialog = null;
        // Built the same way as cancelAttention; only the "join" path segment tells the two
        // requests apart.
        String path = "/user/attention/join/v50/{attentionUserId}".replace("{attentionUserId}", String.valueOf(attentionUserId));
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, params)), (flag, s) -> {
                if (progressDialog != null) {
                    progressDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!flag) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, s);
                    }
                }
        });
    }


    /** Users recommended to follow, at most count of them (list of UserAttentionDTO). */
    public final void getRecommend(int count, final HttpUIExecuter.ExecuteResultListener listener) {
        // count is sent as given with no range check. The callback is a RecommendResult, which
        // parses the body as a list.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/attention/recommend/v50",
                String.format(Locale.CHINA, "count=%s&sessionKey=%s", String.valueOf(count), Uris.getSessionKey()))),
                new RecommendResult(this, listener));
    }

    /**
     * Callback that relays failure as (false, null) and success as the body parsed into
     * UserAttentionResponse, the same handling as the lambda in getFollowing.
     */
    public static class FollowerResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserAttentionResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public FollowerResult(com.torvafen.hedone.api.UserAttentionResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.resource = resource;
            // The constructor takes no dialog, so progressDialog stays null for this callback.
            this.progressDialog = null;
            this.listener = listener;

        }

        @Override
        public void onHttpResult(boolean flag, String s)
        {
            if(this.progressDialog != null)
                this.progressDialog.dismissLoading();
            if(this.listener != null)
                if(!flag)
                {
                    this.listener.onHttpResult(false, null);
                } else
                {
                    this.listener.onHttpResult(true, JsonUtil.toObject(s, UserAttentionResponse.class));
                }
        }
    }

    /**
     * Callback for getRecommend. It turns a successful body into a list of UserAttentionDTO.
     */
    public static class RecommendResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserAttentionResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public RecommendResult(com.torvafen.hedone.api.UserAttentionResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.resource = resource;
            this.progressDialog = null;
            this.listener = listener;

        }

        @Override
        public void onHttpResult(boolean flag, String s)
        {
            if(this.progressDialog != null)
                this.progressDialog.dismissLoading();
            if(this.listener != null)
                if(!flag)
                {
                    this.listener.onHttpResult(false, null);
                } else
                {
                    // JsonUtil.toList yields a raw ArrayList. The listener therefore receives it
                    // untyped and must cast the elements to UserAttentionDTO.
                    ArrayList recommended = JsonUtil.toList(s, UserAttentionDTO.class);
                    this.listener.onHttpResult(true, recommended);
                }
        }
    }
}
