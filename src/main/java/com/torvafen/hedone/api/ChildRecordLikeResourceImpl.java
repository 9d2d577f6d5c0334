/*
 * Sends like-related requests to the new REST API: a paged GET for the users who liked a record,
 * and POSTs that like a reply or a record. Each builds its path by putting the id into a template,
 * appends the session key as a query parameter, and hands the request to HttpUIExecuter.execute
 * with an anonymous callback. The callback dismisses any loading dialog and reports (false, null)
 * on failure. On success the user list is parsed into WaWaShowLikeDTO objects, while both like
 * calls pass the raw response text through.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.WaWaShowLikeDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChildRecordLikeResourceImpl {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ChildRecordLikeResourceImpl instance = null;

    private ChildRecordLikeResourceImpl() {

    }

    /**
     * 获取唯一实例
     */
    public static final ChildRecordLikeResourceImpl getInstance() {
        if (instance == null) {
            instance = new ChildRecordLikeResourceImpl();
        }
        return instance;
    }

    /**
     * 获取某记录的点赞用户列表
     *
     * @param recordId 记录ID
     * @param offset 偏移量
     * @param listener 回调函数，返回 List<WaWaShowLikeDTO>
     */
    public final void getLikedUsers(long recordId, int offset, HttpUIExecuter.ExecuteResultListener<List<WaWaShowLikeDTO>> listener) {
        final String requestUrlTemplate = "/wwshow/liked/userlist/v50/{recordId}";
        final String requestPath = requestUrlTemplate.replace("{recordId}", String.valueOf(recordId));
        // Page size is fixed at 20. For recordId 7 and offset 40 the request is
        // /wwshow/liked/userlist/v50/7 with offset=40&pageSize=20&sessionKey= plus the current
        // key. Unlike channel pictures, this endpoint names the page size pageSize rather than
        // limit.
        final String queryParameters = String.format(Locale.CHINA, "offset=%s&pageSize=%s&sessionKey=%s",
                String.valueOf(offset),
                "20",
                Uris.getSessionKey()
        );
        final URI requestUrl = Uris.buildRestURLForNewAPI(requestPath, queryParameters);
        LoadingDialog loadingDialog = null;

        HttpUIExecuter.execute(new Get(requestUrl), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String content) {
                if (loadingDialog != null) loadingDialog.dismissLoading();
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // JsonUtil.toList reads the JSON array in content as WaWaShowLikeDTO
                        // items.
                        List<WaWaShowLikeDTO> likeUserList = JsonUtil.toList(content, WaWaShowLikeDTO.class);
                        listener.onHttpResult(true, likeUserList);
                    }
                }
            }
        });
    }

    /**
     * 点赞评论
     *
     * @param replyId 回复ID
     * @param listener 回调函数，返回 String
     */
    public final void likeReply(long replyId, HttpUIExecuter.ExecuteResultListener<String> listener) {
        final String requestUrlTemplate = "/wwshow/liked/reply/v50/{replyId}";
        final String requestPath = requestUrlTemplate.replace("{replyId}", String.valueOf(replyId));
        final String queryParameters = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey()
        );
        final URI requestUrl = Uris.buildRestURLForNewAPI(requestPath, queryParameters);
        LoadingDialog loadingDialog = null;

        // The POST is sent with no body; the reply id in the path and the session key in the query
        // carry all the input.
        HttpUIExecuter.execute(new Post(requestUrl), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String content) {
                if (loadingDialog != null) loadingDialog.dismissLoading();
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The response text is forwarded unparsed, so callers interpret it
                        // themselves.
                        listener.onHttpResult(true, content);
                    }
                }
            }
        });
    }

    /**
     * 为记录点赞
     *
     * @param recordId 记录ID
     * @param listener 回调函数，返回 String
     */
    public final void likeRecord(long recordId, HttpUIExecuter.ExecuteResultListener<String> listener) {
        final String requestUrlTemplate = "/wwshow/liked/v50/{recordId}";
        // For recordId 7 the path is /wwshow/liked/v50/7, which differs from the reply like path
        // only by the missing reply segment.
        final String requestPath = requestUrlTemplate.replace("{recordId}", String.valueOf(recordId));
        final String queryParameters = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey()
        );
        final URI requestUrl = Uris.buildRestURLForNewAPI(requestPath, queryParameters);
        LoadingDialog loadingDialog = null;

        HttpUIExecuter.execute(new Post(requestUrl), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String content) {
                if (loadingDialog != null) loadingDialog.dismissLoading();
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, content);
                    }
                }
            }
        });
    }
}
