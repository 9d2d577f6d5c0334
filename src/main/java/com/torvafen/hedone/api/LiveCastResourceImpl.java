/*
 * Client for the live-cast REST calls. Each method builds a URL from a path plus a sessionKey
 * query taken from Uris, wraps it in a Get or a Post (a Post carries the request serialized by
 * JsonUtil as its body) and hands it to HttpUIExecuter with a callback. The first four methods use
 * inline lambdas that parse the response. The rest pass numbered HttpExecuteResult classes, which
 * dismiss any dialog opened by the show helper and then parse or forward the body. Methods return
 * nothing; results arrive only through the listener.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PayGiftRequest;
import com.torvafen.hedone.model.PayRequest;
import torvafen.android.libary.view.dialog.LoadingDialog;
import java.net.URI;

import com.torvafen.hedone.model.LiveCastChatCreateReq;
import com.torvafen.hedone.model.LiveCastChatDTO;
import com.torvafen.hedone.model.LiveCastHistoryDTO;
import com.torvafen.hedone.model.LiveCastMoreInfoResp;
import com.torvafen.hedone.model.LiveCastViewersGroupDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;

/**
 * 直播API
 *
 */

public class LiveCastResourceImpl {
    /**
     * Created lazily by getInstance and then reused; with a private constructor, getInstance is
     * the only way to obtain one.
     */
    private static LiveCastResourceImpl instance = null;

    private LiveCastResourceImpl() {
    }
    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public final static LiveCastResourceImpl getInstance() {
        if (instance == null) {
            instance = new LiveCastResourceImpl();
        }
        return instance;
    }

    /**
     * 获取直播的观众分组列表
     */
    public final void getViewers(final long liveCastId, final ExecuteResultListener<List<LiveCastViewersGroupDTO>> listener) {

        // Example: liveCastId 42 turns this into /live/cast/viewers/v50/42.
        String restUrl = "/live/cast/viewers/v50/{liveCastId}";
        restUrl = restUrl.replace("{liveCastId}", String.valueOf(liveCastId));
        // The session key is read fresh on each call, so a changed key applies from the next
        // request.
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(restUrl, params);
        // The lambda involves no dialog: failure sends false and null, and success parses the body
        // into a list of LiveCastViewersGroupDTO.
        HttpUIExecuter.execute(new Get(url), (succeed, msg) -> {
                if (listener != null) {
                    if (!succeed) {
                        listener.onHttpResult(false, null);
                    } else {
                        List<LiveCastViewersGroupDTO> result = JsonUtil.toList(msg, LiveCastViewersGroupDTO.class);
                        listener.onHttpResult(true, result);
                    }
                }
        });
    }

    /**
     * 发消息，成功时返回发送的消息
     */
    public final void createChat(LiveCastChatCreateReq request, final ExecuteResultListener<LiveCastChatDTO> listener) {
        String restUrl = "/live/cast/chat/v50";
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(restUrl, params);
        Post post = new Post(url);
        // The request object is serialized to JSON as the POST body, while the session key still
        // travels in the query string.
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, (succeed, msg) -> {
                if (listener != null) {
                    if (!succeed) {
                        listener.onHttpResult(false, null);
                    } else {
                        // On success, the listener receives the chat message parsed from the
                        // response, not the request object that was passed in.
                        LiveCastChatDTO result = JsonUtil.toObject(msg, LiveCastChatDTO.class);
                        listener.onHttpResult(true, result);
                    }
                }
        });
    }

    /**
     * 获取历史直播
     */
    public final void getHistory(long schoolId, int offset, final ExecuteResultListener<List<LiveCastHistoryDTO>> listener) {
        String restUrl = "/live/cast/history/v50/{schoolId}";
        restUrl = restUrl.replace("{schoolId}", String.valueOf(schoolId));
        // Example: schoolId 7 and offset 20 give the path /live/cast/history/v50/7 and the query
        // offset=20&sessionKey= followed by the key.
        String params = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(restUrl, params);
        HttpUIExecuter.execute(new Get(url), (succeed, msg) -> {
                if (listener != null) {
                    if (!succeed) {
                        listener.onHttpResult(false, null);
                    } else {
                        List<LiveCastHistoryDTO> result = JsonUtil.toList(msg, LiveCastHistoryDTO.class);
                        listener.onHttpResult(true, result);
                    }
                }
        });
    }

    /**
     * 发送心跳
     */
    public final void sendHeartbeat(long liveCastId, long classId, final ExecuteResultListener<LiveCastMoreInfoResp> listener) {
        String restUrl = "/live/cast/heartbeat/v51/{liveCastId}/{classId}";
        // The two placeholders are replaced in turn; for example, liveCastId 42 and classId 3 give
        // /live/cast/heartbeat/v51/42/3.
        restUrl = restUrl.replace("{liveCastId}", String.valueOf(liveCastId)).replace("{classId}",String.valueOf(classId));
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(restUrl, params);
        HttpUIExecuter.execute(new Get(url), (succeed, msg) -> {
                if (listener != null) {
                    if (!succeed) {
                        listener.onHttpResult(false, null);
                    } else {
                    	// The heartbeat reply is parsed into LiveCastMoreInfoResp, the type
                    	// declared by the listener's generic parameter.
                    	LiveCastMoreInfoResp result = JsonUtil.toObject(msg, LiveCastMoreInfoResp.class);
                        listener.onHttpResult(true, result);
                    }
                }
        });
    }

    /**
     * Appends the id directly to path, so path must end with a slash: "/live/cast/start/v51/" and
     * 42 give /live/cast/start/v51/42. It adds the same sessionKey-only query that the inline
     * methods build.
     */
    private static URI liveUrl(String path, long liveCastId) {
        return Uris.buildRestURLForNewAPI(path + liveCastId, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()));
    }

    /**
     * Accepts null, so callers without a dialog can still use the dialog-taking methods; the
     * matching dismissal happens inside each callback.
     */
    private static void show(LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
    }

    /**
     * 老师开始直播，返回推流地址
     */
    public final void start(long liveCastId, ExecuteResultListener listener, LoadingDialog dialog) {
        // The dialog is shown before the request is handed to HttpUIExecuter, and
        // LiveCastResourceImpl$7 dismisses it when the result arrives.
        show(dialog);
        HttpUIExecuter.execute(new Post(liveUrl("/live/cast/start/v51/", liveCastId)), new LiveCastResourceImpl$7(this, dialog, listener));
    }

    /**
     * 暂停直播（稍后回来）
     */
    public final void backTrack(long liveCastId, ExecuteResultListener listener, LoadingDialog dialog) {
        show(dialog);
        // Same show-then-execute order as start; this callback forwards the raw response String.
        HttpUIExecuter.execute(new Post(liveUrl("/live/cast/pause/v50/", liveCastId)), new LiveCastResourceImpl$8(this, dialog, listener));
    }

    /**
     * 结束直播
     */
    public final void close(long liveCastId, ExecuteResultListener listener, LoadingDialog dialog) {
        show(dialog);
        // The callback for close parses the reply into CloseLiveCastResp before calling the
        // listener.
        HttpUIExecuter.execute(new Post(liveUrl("/live/cast/close/v50/", liveCastId)), new LiveCastResourceImpl$11(this, dialog, listener));
    }

    /**
     * 切换禁言
     */
    public final void setChatRestrict(long liveCastId, ExecuteResultListener listener) {
        // No dialog is shown here, matching the callback, whose dialog field is null.
        HttpUIExecuter.execute(new Post(liveUrl("/live/cast/silent/v50/", liveCastId)), new LiveCastResourceImpl$25(this, listener));
    }

    /**
     * 观看直播，返回播放地址
     */
    public final void think(long liveCastId, ExecuteResultListener listener) {
        // Sent as a GET rather than a POST; the reply is parsed into WatchLiveCastDTO, and no
        // dialog is involved.
        HttpUIExecuter.execute(new Get(liveUrl("/live/cast/watch/v50/", liveCastId)), new LiveCastResourceImpl$22(this, listener));
    }

    public final void getAccountInfo(long liveCastId, ExecuteResultListener listener) {
        // Sent as a GET with no dialog; the callback parses the reply into
        // MyLiveCastAccountInfoResp.
        HttpUIExecuter.execute(new Get(liveUrl("/live/cast/account/v50/", liveCastId)), new LiveCastResourceImpl$15(this, listener));
    }

    /**
     * 计时扣费，返回剩余时长
     */
    public final void getAccountDuration(long liveCastId, ExecuteResultListener listener) {
        // Sent as a POST to the duration path, and the reply is parsed into the same
        // MyLiveCastAccountInfoResp type as getAccountInfo.
        HttpUIExecuter.execute(new Post(liveUrl("/live/cast/account/duration/v50/", liveCastId)), new LiveCastResourceImpl$24(this, listener));
    }

    public final void likeLiveCast(long liveCastId, int count, ExecuteResultListener listener) {
        // liveUrl adds only the session key, so the query is built here to include count; for
        // example, count 5 gives count=5&sessionKey= followed by the key.
        String query = String.format(Locale.CHINA, "count=%s&sessionKey=%s", String.valueOf(count), Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/live/cast/like/v50/" + liveCastId, query)), new LiveCastResourceImpl$4(this, listener));
    }

    /**
     * 送礼物，返回支付信息
     */
    public final void sendGift(long liveCastId, PayGiftRequest request, ExecuteResultListener listener) {
        Post post = new Post(liveUrl("/live/cast/gift/v50/", liveCastId));
        // The gift request is serialized as the POST body, and the reply is parsed into
        // LiveCastPayDTO.
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new LiveCastResourceImpl$14(this, listener));
    }

    public final void leave(long liveCastId) {
        // There is no listener parameter, and the callback passed here holds no listener, so the
        // caller gets no result from this request.
        HttpUIExecuter.execute(new Post(liveUrl("/live/cast/leave/v50/", liveCastId)), new LiveCastResourceImpl$29(this));
    }

    /**
     * 充值项目
     */
    public final void getRecharge(LoadingDialog dialog, ExecuteResultListener listener) {
        show(dialog);
        // The path carries no id, so the URL is built directly rather than through liveUrl.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/live/cast/recharge/v50", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new LiveCastResourceImpl$28(this, dialog, listener));
    }

    /**
     * 充值下单，返回给支付平台的订单json
     */
    public final void payTime(LoadingDialog dialog, PayRequest request, ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/live/cast/recharge/pay/v50", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        // The dialog is shown only after the body has been serialized, just before the request is
        // executed.
        show(dialog);
        // The callback returns the response text unparsed, so the listener receives the order JSON
        // as a String.
        HttpUIExecuter.execute(post, new LiveCastResourceImpl$12(this, dialog, listener));
    }
}
