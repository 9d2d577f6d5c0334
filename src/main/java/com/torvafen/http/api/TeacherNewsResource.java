/*
 * Fetches a page of replies to a teacher news item and delivers them to a typed listener. A lazily
 * created single instance offers listReplies, which fills the news id into the path, adds the
 * paging cursor and session key as the query, and sends a Get through HttpUIExecuter. An inline
 * result handler passes null on failure, or the JSON body parsed into a list of
 * TopicPostReplyResponse on success.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.TopicPostReplyResponse;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherNewsResource {
    private TeacherNewsResource(){
    }

    private static TeacherNewsResource instance = null;

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static final TeacherNewsResource getInstance() {
        if (instance == null) {
            instance = new TeacherNewsResource();
        }
        return instance;
    }

    /** 回复列表
     * @param newsId 新闻Id
     * @param minReplyId 上一页的最小id
     * @param listener 监听器
     */
    public final void listReplies(long newsId, long minReplyId, final ExecuteResultListener<List<TopicPostReplyResponse>> listener) {
        String url = "/v1/teacher/news/{newsId}/reply/list";
        // Fills in the path; e.g. newsId 7 gives "/v1/teacher/news/7/reply/list".
        url = url.replace("{newsId}",String.valueOf(newsId));
        // Paging cursor plus session key; minReplyId 120 gives "minDataId=120&sessionKey="
        // followed by the current key.
        String queryString = String.format(Locale.CHINA,  "minDataId=%s&sessionKey=%s", String.valueOf(minReplyId), Uris.getSessionKey());
        // Held as a null local so the inline handler can share the dismiss step of the other
        // handlers; with null it never runs.
        final LoadingDialog dialog = null;

        Get get = new Get(Uris.buildRestURL(url, queryString));

        // Here toShow is the success flag and resultCode is the response body, as the branches
        // below use them.
        HttpUIExecuter.execute(get, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean toShow, String resultCode) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!toShow) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The body must be a JSON array of reply objects; the list goes to the
                        // listener typed as List<TopicPostReplyResponse>.
                        List<TopicPostReplyResponse> replies = JsonUtil.toList(resultCode, TopicPostReplyResponse.class);
                        listener.onHttpResult(true, replies);
                    }
                }
            }
        });
    }

}
