/*
 * Sends like requests for replies and topic posts and fetches pages of users who liked a topic,
 * each as a GET with the session key in the query. likeReply and likeTopicPost pass the raw
 * response text to the listener, while getLikeUserList converts it to a list of
 * TopicPostLikeResponse; on failure each reports false with null. Only getLikeUserList shows and
 * closes a loading dialog.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicPostLikeResponse;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 赞贴贴API操作请求的实现
 *
 */
public class TopicPostLikeResourceImpl {

    private TopicPostLikeResourceImpl() {
    }

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static TopicPostLikeResourceImpl instance = null;

    public static final TopicPostLikeResourceImpl getInstance() {
        if (instance == null) {
            instance = new TopicPostLikeResourceImpl();
        }

        return instance;
    }

    public final void likeReply(long replyId, final HttpUIExecuter.ExecuteResultListener<String> listener) {
        String url = "/topic/like/reply/v50/{replyId}";
        // Fills the path placeholder, so reply 42 yields /topic/like/reply/v50/42.
        url = url.replace("{replyId}", String.valueOf(replyId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(url, query));

        // A null listener means the response is dropped without any callback.
        HttpUIExecuter.execute(get, (success, data) -> {
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    } else {
                        listener.onHttpResult(true, data);
                    }
                }
        });
    }

    /**
     * 获取喜欢的用户
     * @param topicId
     * @param offset
     * @param listener
     */
    public final void getLikeUserList(long topicId, long offset, final HttpUIExecuter.ExecuteResultListener<List<TopicPostLikeResponse>> listener, final LoadingDialog dialog) {
        String url = "/topic/like/userlist/v50/{topicId}";
        url = url.replace("{topicId}", String.valueOf(topicId));
        // Page size is fixed at 20; offset 40 gives "offset=40&pageSize=20&sessionKey=" followed
        // by the key.
        String query = String.format(Locale.CHINA, "offset=%s&pageSize=%s&sessionKey=%s",
                String.valueOf(offset), "20", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(url, query));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }

        HttpUIExecuter.execute(get, (success, data) -> {
                // The dialog is closed first, on success and on failure, before the listener is
                // called.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    } else {
                        // Parsing runs only on success; a failure gives the listener null instead
                        // of a list.
                        List<TopicPostLikeResponse> modelResponse = JsonUtil.toList(data, TopicPostLikeResponse.class);
                        listener.onHttpResult(true, modelResponse);
                    }
                }
        });
    }


    /** Likes a topic post, like likeReply does a reply; the listener gets the response text (the added count). */
    public final void likeTopicPost(long topicPostId, final HttpUIExecuter.ExecuteResultListener listener) {
        String url = "/topic/like/v50/{topicPostId}".replace("{topicPostId}", String.valueOf(topicPostId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The result object carries no dialog, so no loading indicator is shown or dismissed for
        // this call.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(url, query)), new LikeTopicPostResult(this, listener));
    }

    public static class LikeTopicPostResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicPostLikeResourceImpl resource;

        public LikeTopicPostResult(TopicPostLikeResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
            // Fixed to null, so onHttpResult never reaches dismissLoading for this result type.
            this.dialog = null;
            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    this.listener.onHttpResult(true, data);
                }
            }
        }
    }
}
