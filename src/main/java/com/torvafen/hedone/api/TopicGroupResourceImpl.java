package com.torvafen.hedone.api;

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
        String url = Uris.buildRestURLForNewAPI(path, query);
        Get get = new Get(url);
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean ok, String json) {
                // A null listener drops the result; failure reports (false, null).
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The join result is passed on as the raw JSON string.
                        listener.onHttpResult(true, json);
                    }
                }
            }
        });
    }

    //兴趣组签到
    public final void signIn(long groupId, final HttpUIExecuter.ExecuteResultListener<SignInResp> listener) {
        String query = String.format(Locale.CHINA, "%s=%s", "sessionKey", Uris.getSessionKey());
        // This path has no version segment, unlike the join path.
        String path = "/topic/group/sign/{groupId}".replace("{groupId}", String.valueOf(groupId));
        String url = Uris.buildRestURLForNewAPI(path, query);
        Get get = new Get(url);
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean ok, String json) {
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Parsed into one SignInResp before it reaches the listener.
                        SignInResp activityResp = JsonUtil.toObject(json, SignInResp.class);
                        listener.onHttpResult(true, activityResp);
                    }
                }
            }
        });
    }

}
