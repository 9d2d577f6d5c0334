/*
 * Wraps the reply endpoints of the new REST API: creating and deleting replies by POST, and
 * reading a record's paged reply list and a single reply's detail by GET. Every request carries
 * the current session key in its query and is dispatched through HttpUIExecuter.execute. Create
 * and delete use anonymous callbacks, while list and detail use the named ReplyListResult and
 * ReplyDetailResult classes. All of them dismiss any loading dialog and report (false, null) on
 * failure; on success they either pass the raw text or parse the JSON with JsonUtil. Only the
 * create call sends a body, which is the request object serialized to JSON.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.WaWaShowReplyCreateRequest;
import com.torvafen.hedone.model.WaWaShowReplyDTO;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.WaWaShowReplyDetailResponse;
import java.util.List;

public class ChildRecordReplyResourceImpl {
    /**
     * Created on the first getInstance call and shared by all callers after that.
     */
    private static ChildRecordReplyResourceImpl instance = null;

    private ChildRecordReplyResourceImpl() {

    }

    /**
     * 获取唯一实例
     */
    public static final ChildRecordReplyResourceImpl getInstance() {
        if (instance == null) {
            instance = new ChildRecordReplyResourceImpl();
        }
        return instance;
    }

    /**
     * 用户创建对记录的回复
     *
     * @param replyInfo 回复数据
     * @param recordId 记录id
     * @param listener 回调函数，返回 WaWaShowReplyDTO
     */
    public final void createReply(WaWaShowReplyCreateRequest replyInfo, long recordId, HttpUIExecuter.ExecuteResultListener<WaWaShowReplyDTO> listener) {
        final String requestUrlTemplate = "/wwshow/reply/create/v50/{recordId}";
        // For recordId 15 the POST goes to /wwshow/reply/create/v50/15.
        final String requestPath = requestUrlTemplate.replace("{recordId}", String.valueOf(recordId));
        final String queryParameters = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey()
        );
        final URI requestUrl = Uris.buildRestURLForNewAPI(requestPath, queryParameters);
        LoadingDialog loadingDialog = null;

        Post requestPost = new Post(requestUrl);
        // The serialized reply is attached before the request is handed to execute, so it travels
        // with it.
        requestPost.setBody(JsonUtil.toJson(replyInfo));

        HttpUIExecuter.execute(requestPost, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String content) {
                if (loadingDialog != null) loadingDialog.dismissLoading();
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // A success response is read as one JSON object, not a list, and becomes a
                        // single WaWaShowReplyDTO for the listener.
                        WaWaShowReplyDTO replyItem = JsonUtil.toObject(content, WaWaShowReplyDTO.class);
                        listener.onHttpResult(true, replyItem);
                    }
                }
            }
        });
    }

    /**
     * 用户删除回复
     *
     * @param replyId 回复ID
     * @param listener 回调函数，返回 String
     */
    public final void deleteReply(long replyId, HttpUIExecuter.ExecuteResultListener<String> listener) {
        final String requestUrlTemplate = "/wwshow/reply/delete/v50/{replyId}";
        final String requestPath = requestUrlTemplate.replace("{replyId}", String.valueOf(replyId));
        final String queryParameters = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey()
        );
        final URI requestUrl = Uris.buildRestURLForNewAPI(requestPath, queryParameters);
        LoadingDialog loadingDialog = null;

        // Deletion sends no body; the reply id in the path identifies the target, and the raw
        // response text is handed back unchanged.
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

    /**
     * 回复列表，offset 为已加载条数
     */
    public final void getReplyList(long recordId, int offset, HttpUIExecuter.ExecuteResultListener listener) {
        // Page size is fixed at 20, so after 40 replies are loaded the next call passes offset 40
        // and asks for 20 more.
        String query = String.format(Locale.CHINA, "offset=%s&pageSize=%s&sessionKey=%s", String.valueOf(offset), "20", Uris.getSessionKey());
        // The path is built by string concatenation rather than a template; recordId 15 gives
        // /wwshow/reply/list/v50/15.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/wwshow/reply/list/v50/" + recordId, query)), new ReplyListResult(this, listener));
    }

    /**
     * 回复详情及其下的回复
     */
    public final void getReplyDetail(long replyId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // For replyId 9 the request is /wwshow/reply/detail/v50/9, carrying only the session key.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/wwshow/reply/detail/v50/" + replyId, query)), new ReplyDetailResult(this, listener));
    }

    /**
     * 请求结果回调，将返回内容解析为 WaWaShowReplyDetailResponse
     */
    public static class ReplyDetailResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Issuing instance, stored by the constructor.
         */
        final ChildRecordReplyResourceImpl resource;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ReplyDetailResult(ChildRecordReplyResourceImpl impl,
                HttpUIExecuter.ExecuteResultListener listener) {
            resource = impl;
            loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String content) {
            if (loadingDialog != null) loadingDialog.dismissLoading();
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                } else {
                    // The whole response is parsed as a single WaWaShowReplyDetailResponse object.
                    listener.onHttpResult(true, JsonUtil.toObject(content, WaWaShowReplyDetailResponse.class));
                }
            }
        }
    }

    /**
     * 请求结果回调，将返回内容解析为 WaWaShowReplyDTO 列表
     */
    public static class ReplyListResult implements HttpUIExecuter.HttpExecuteResult {
        final ChildRecordReplyResourceImpl resource;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ReplyListResult(ChildRecordReplyResourceImpl impl,
                HttpUIExecuter.ExecuteResultListener listener) {
            resource = impl;
            loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String content) {
            if (loadingDialog != null) loadingDialog.dismissLoading();
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                } else {
                    // Each element of the JSON array becomes a WaWaShowReplyDTO, and the raw-typed
                    // listener receives the list untyped.
                    List<WaWaShowReplyDTO> likeReplyList = JsonUtil.toList(content, WaWaShowReplyDTO.class);
                    listener.onHttpResult(true, likeReplyList);
                }
            }
        }
    }
}
