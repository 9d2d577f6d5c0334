/*
 * Requests one page of a group stream. loadGroupStream puts the topic group, tab and session key
 * into the URL query and sends the ArgOffset request as a JSON POST body. Its callback turns the
 * response text into a ContentEntityContentResult for the listener. Callers reach the class
 * through a lazily created singleton.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntityContentResult;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;

public class GroupStreamResourceImpl {
    private GroupStreamResourceImpl() {
    }

    private static GroupStreamResourceImpl instance = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static final GroupStreamResourceImpl getInstance() {
        if (instance == null) {
            instance = new GroupStreamResourceImpl();
        }
        return instance;
    }

    /**
     * 加载页面数据
     */
    public final void loadGroupStream(ArgOffset request, long topicGroupId, int tabId, final HttpUIExecuter.ExecuteResultListener<ContentEntityContentResult> listener) {
        String urlPath = "/ugcengin/group/stream/v54";
        // For example, topicGroupId 12 and tabId 3 give "topicGroupId=12&tabId=3&sessionKey="
        // followed by the current session key.
        String params = String.format(Locale.CHINA, "topicGroupId=%s&tabId=%s&sessionKey=%s", String.valueOf(topicGroupId), String.valueOf(tabId), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(urlPath, params));
        post.setBody(JsonUtil.toJson(request));
        // No loading dialog is used for this request. The parameter named picPath holds the
        // response text, and a null listener turns the callback into a no-op.
        HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean isSuccess, String picPath) {
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, JsonUtil.toObject(picPath, ContentEntityContentResult.class));
                    }
                }
            }
        });
    }
}
