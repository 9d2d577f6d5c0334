/*
 * Sends topic-post requests: marking a question answered, fetching a post's detail and deleting a
 * post, each with the session key in the query. markCompleted and deleteTopicPost are POSTs that
 * hand the listener the raw response text, while getTopicPostDetail is a GET whose result is
 * parsed into TopicPostDetailResponse. The nested result classes each hold a null dialog, so only
 * markCompleted, through its inline callback, shows and closes a loading dialog.
 * CreateTopicPostResult follows the same raw-text pattern as the delete result.
 */
package com.torvafen.hedone.api;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.TopicPostDetailResponse;
import torvafen.android.libary.utils.JsonUtil;

/**
 * 帖子基本资源相关API操作请求的实现
 *
 */
public class TopicPostResourceImpl {

    private TopicPostResourceImpl() {
    }

    /**
     * Lazily created instance shared by all callers.
     */
    private static TopicPostResourceImpl instance = null;

    public static final TopicPostResourceImpl getInstance() {
        if (instance == null) {
            instance = new TopicPostResourceImpl();
        }

        return instance;
    }

    /**
     * 更改是否已解答此帖(提问)
     *
     * @param topicPostId
     * @param status
     * @param listener
     */
    public final void markCompleted(long topicPostId, int status, final HttpUIExecuter.ExecuteResultListener<String> listener, final LoadingDialog dialog) {
        String url = "/topic/completed/v50/{topicPostId}";
        url = url.replace("{topicPostId}", String.valueOf(topicPostId));
        // status is passed through as given; status 1 for post 99 sends a POST to
        // /topic/completed/v50/99 with query "status=1&sessionKey=" followed by the key.
        String query = String.format(Locale.CHINA, "status=%s&sessionKey=%s", String.valueOf(status), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(url, query));
        // Shown before the request and closed in the callback before the listener runs.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }

        HttpUIExecuter.execute(post, (success, data) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                // With a null listener the call still runs and the dialog still closes, but no
                // result is reported.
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

    /** One topic post with its content and counts (TopicPostDetailResponse). */
    public final void getTopicPostDetail(long topicPostId, final HttpUIExecuter.ExecuteResultListener listener) {
        // For post 99 this requests /topic/detail/v50/99 as a GET.
        String url = "/topic/detail/v50/{topicPostId}".replace("{topicPostId}", String.valueOf(topicPostId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(url, query)), new TopicPostDetailResult(this, listener));
    }

    /** Deletes the user's own topic post; the listener gets the response text. */
    public final void deleteTopicPost(long topicPostId, final HttpUIExecuter.ExecuteResultListener listener) {
        String url = "/topic/delete/v50/{topicPostId}".replace("{topicPostId}", String.valueOf(topicPostId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Deletion goes out as a POST with no parameters; its raw response text reaches the
        // listener unparsed.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(url, query)), new DeleteTopicPostResult(this, listener));
    }

    public static class CreateTopicPostResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Each nested result class has this shape: an optional dialog, the listener and the
         * resource that created it, which onHttpResult does not read.
         */
        final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicPostResourceImpl resource;

        public CreateTopicPostResult(TopicPostResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
            // No dialog is passed in, so dismissLoading is never called here.
            this.dialog = null;
            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                // Unlike the detail result, success passes data as received without parsing.
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    this.listener.onHttpResult(true, data);
                }
            }
        }
    }

    public static class TopicPostDetailResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicPostResourceImpl resource;

        public TopicPostDetailResult(TopicPostResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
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
                    return;
                }
                // Parsed only after success; a failed call gives the listener null.
                TopicPostDetailResponse modelResponse = JsonUtil.toObject(data, TopicPostDetailResponse.class);
                this.listener.onHttpResult(true, modelResponse);
            }
        }
    }

    public static class DeleteTopicPostResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicPostResourceImpl resource;

        public DeleteTopicPostResult(TopicPostResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            // Without a listener, the outcome is dropped.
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
