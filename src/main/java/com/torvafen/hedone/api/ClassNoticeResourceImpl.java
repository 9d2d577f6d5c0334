/*
 * Sends class notice requests: marking a notice complete with an action, loading notice details,
 * posting a reply and deleting a reply. Each builds a new-API URL with the session key in the
 * query and shows the optional loading dialog before sending. It relies on a callback that closes
 * the dialog and converts the response for the listener. completeNotice returns raw text through
 * an anonymous callback, while the others use callback classes that parse detail and reply bodies
 * into DTOs.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import java.util.Locale;

import com.torvafen.hedone.model.ReplyRequest;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 类通知资源相关服务
 *
 */
public class ClassNoticeResourceImpl {

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ClassNoticeResourceImpl() {

    }
    private static ClassNoticeResourceImpl instance = null;

    public static final ClassNoticeResourceImpl getInstance() {
        if (instance == null) {
            instance = new ClassNoticeResourceImpl();
        }
        return instance;
    }
    /**
     * 完成
     */
    final public void completeNotice(final long taskId, final String action, final HttpUIExecuter.ExecuteResultListener<String> listener, LoadingDialog dialog) {
        // The placeholder is replaced with taskId, so taskId 42 gives
        // /classsquare/notice/complete/42. A null action becomes the text null in the query.
        final URI url = Uris.buildRestURLForNewAPI(
                "/classsquare/notice/complete/{noticeId}"
                .replace("{noticeId}", String.valueOf(taskId)),
                String.format(Locale.CHINA, "action=%s&sessionKey=%s", String.valueOf(action), Uris.getSessionKey()));
        final Post requester = new Post(url);
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(requester, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean result, String data) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener == null) {
                    return;
                }
                if (!result) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, data);
                }
            }
        });
    }

    /**
     * 公告详情
     */
    public final void loadNotice(long noticeId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // No dialog is shown for this request, which is why the callback is built without one.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/classsquare/notice/detail/" + noticeId, query)), new ClassNoticeDetailCallback(this, listener));
    }

    /**
     * 发表评论，返回新评论
     */
    public final void sendReply(ReplyRequest request, long noticeId, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The notice id is appended to the path, so notice 7 posts to
        // /classsquare/notice/reply/create/7 with the reply serialized as the JSON body.
        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/notice/reply/create/" + noticeId, query));
        post.setBody(JsonUtil.toJson(request));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, new ClassNoticeReplyDialogCallback(this, dialog, listener));
    }

    /**
     * Posts a delete for the given reply with no body, and the callback closes the dialog and
     * gives the listener the raw response text.
     */
    public final void deleteReply(long replyId, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/classsquare/notice/reply/delete/" + replyId, query)), new ClassNoticeDialogPassCallback(this, dialog, listener));
    }
}
