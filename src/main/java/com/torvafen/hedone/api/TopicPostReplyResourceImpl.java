/*
 * Issues reply requests for topic posts: deleting a reply, creating one, listing a topic's replies
 * and fetching one reply's detail. Each builds its path from an id, adds the session key as the
 * query and sends it through HttpUIExecuter; createReply alone sends a multipart POST with form
 * fields as byte arrays. Callbacks report false with null on failure, and on success either the
 * raw text (delete) or the response parsed into TopicPostReplyResponse, a list of them, or
 * TopicReplyDetailResponse. getReplyDetail alone shows a loading dialog, which ReplyDetailResult
 * closes before notifying the listener.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.TopicPostReplyFormRequest;
import com.torvafen.hedone.model.TopicPostReplyResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.TopicReplyDetailResponse;

/**
 * 回复相关API操作请求的实现
 *
 */
public class TopicPostReplyResourceImpl {

    private TopicPostReplyResourceImpl() {
    }

    /**
     * Built on the first getInstance call, then reused.
     */
    private static TopicPostReplyResourceImpl instance = null;

    public static final TopicPostReplyResourceImpl getInstance() {
        if (instance == null) {
            instance = new TopicPostReplyResourceImpl();
        }

        return instance;
    }

    public final void deleteReply(long replyId, final HttpUIExecuter.ExecuteResultListener<String> listener) {
        String url = "/topic/reply/delete/v50/{replyId}";
        url = url.replace("{replyId}", String.valueOf(replyId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Deletion is sent as a POST with no parameters; all input is in the path and query.
        Post post = new Post(Uris.buildRestURLForNewAPI(url, query));

        HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String data) {
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    } else {
                        listener.onHttpResult(true, data);
                    }
                }
            }
        });
    }

    /**
     * 回复
     *
     * @param form
     * @param listener
     */
    public final void createReply(TopicPostReplyFormRequest form, long topicId, final HttpUIExecuter.ExecuteResultListener<TopicPostReplyResponse> listener) {
        String url = "/topic/reply/create/v50/{topicId}";
        url = url.replace("{topicId}", String.valueOf(topicId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(url, query));
        // Each entry becomes one multipart part; text values are turned into bytes with
        // String.getBytes, which uses the platform default charset.
        Map<String, byte[]> params = new HashMap<String, byte[]>();

        // form must not be null, since its fields are read without a check; null attachBytes,
        // attachMD5, desp, content and replyToUserName are left out rather than sent.
        if (form.attachBytes != null) {
            params.put("attachBytes", form.attachBytes);
        }
        if (form.attachMD5 != null) {
            params.put("attachMD5", String.valueOf(form.attachMD5).getBytes());
        }
        if (form.desp != null) {
            params.put("desp", String.valueOf(form.desp).getBytes());
        }
        // index, replyToUserId, replyToIndex, replyToId and loginUserId are added on every call as
        // the text String.valueOf gives; an index of 3 sends the bytes of "3".
        params.put("index", String.valueOf(form.index).getBytes());
        // type is serialized with JsonUtil.toJson instead of String.valueOf, so the server
        // receives its JSON form.
        params.put("type", JsonUtil.toJson(form.type).getBytes());
        if (form.content != null) {
            params.put("content", String.valueOf(form.content).getBytes());
        }
        params.put("replyToUserId", String.valueOf(form.replyToUserId).getBytes());
        if (form.replyToUserName != null) {
            params.put("replyToUserName", String.valueOf(form.replyToUserName).getBytes());
        }
        params.put("replyToIndex", String.valueOf(form.replyToIndex).getBytes());
        params.put("replyToId", String.valueOf(form.replyToId).getBytes());
        params.put("loginUserId", String.valueOf(form.loginUserId).getBytes());

        // multipartExecute is used here instead of execute, so the params map is sent along with
        // the POST.
        HttpUIExecuter.multipartExecute(post, params, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String data) {
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    } else {
                        // A created reply comes back as one TopicPostReplyResponse.
                        TopicPostReplyResponse modelResponse = JsonUtil.toObject(data, TopicPostReplyResponse.class);
                        listener.onHttpResult(true, modelResponse);
                    }
                }
            }
        });
    }

    /**
     * 获取所有回复
     * @param topicId
     * @param offset
     * @param listener
     */
    public final void getReplyList(long topicId, long offset, final HttpUIExecuter.ExecuteResultListener<List<TopicPostReplyResponse>> listener) {
        String url = "/topic/reply/list/v50/{topicId}";
        url = url.replace("{topicId}", String.valueOf(topicId));
        // Only offset is sent for paging here; unlike the like-user list, no pageSize is added.
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(url, query));

        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String data) {
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    } else {
                        List<TopicPostReplyResponse> modelResponse = JsonUtil.toList(data, TopicPostReplyResponse.class);
                        listener.onHttpResult(true, modelResponse);
                    }
                }
            }
        });
    }


    /** One reply with its nested replies (TopicReplyDetailResponse). */
    public final void getReplyDetail(long replyId, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        String url = "/topic/reply/detail/v50/{replyId}".replace("{replyId}", String.valueOf(replyId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Shown before the request; ReplyDetailResult dismisses it on either outcome.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(url, query)), new ReplyDetailResult(this, dialog, listener));
    }

    public static class ReplyDetailResult implements HttpUIExecuter.HttpExecuteResult {
        final HttpUIExecuter.ExecuteResultListener listener;
        final TopicPostReplyResourceImpl resource;
        final LoadingDialog dialog;

        public ReplyDetailResult(TopicPostReplyResourceImpl resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
            this.dialog = loadingDialog;
            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            // Dismissing first means the dialog closes even when no listener was given.
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                TopicReplyDetailResponse modelResponse = JsonUtil.toObject(data, TopicReplyDetailResponse.class);
                this.listener.onHttpResult(true, modelResponse);
            }
        }
    }
}
