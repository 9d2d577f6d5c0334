/*
 * Lazily created singleton that sends portal content requests. Each method builds a query string
 * with the session key and a URL through Uris.buildRestURLForNewAPI. It then sends a Post whose
 * body is the request serialized to JSON, or a Get, and parses the response into a result model
 * for the listener. The callbacks here work directly with the listener and show no loading dialog.
 * A null listener means the response is ignored, and a failed call passes false with null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContentEntityContentResult;
import com.torvafen.hedone.model.PortalEntityContentResult;
import com.torvafen.hedone.model.PortalRequst;
import com.torvafen.hedone.model.UserHomepageRequest;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;

/**
 * 首页内容Resource
 */
public class PortalContentResourceImpl {
    /**
     * Stays null until the first getInstance call, then holds the one shared object.
     */
    private static PortalContentResourceImpl instance = null;

    private PortalContentResourceImpl() {
    }

    /**
     * Creates the instance on first use; every later call returns that same object.
     */
    public static final PortalContentResourceImpl getInstance() {
        if (instance == null)
            instance = new PortalContentResourceImpl();
        return instance;
    }

    /**
     * 获取用户主页内容
     *
     * @param request
     * @param listener
     */
    public final void getUserHomepage(UserHomepageRequest request, final HttpUIExecuter.ExecuteResultListener<ContentEntityContentResult> listener) {
        // Locale.CHINA fixes the formatting locale, and the session key is the only query
        // parameter for this call.
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/ugcengin/portal/user/homepage/v54", params));
        post.setBody(JsonUtil.toJson(request));
        // Parsing runs only when isSuccess is true, so the listener never gets a parsed object
        // from a failed call.
        HttpUIExecuter.execute(post, (isSuccess, value) -> {
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        //返回成功
                        ContentEntityContentResult response = JsonUtil.toObject(value, ContentEntityContentResult.class);
                        listener.onHttpResult(true, response);
                    }
                }
        });
    }

    /**
     * 获取用户关注的首页内容
     *
     * @param request
     * @param when
     * @param listener
     */
    public final void getUserFollowHomepage(UserHomepageRequest request, long when, final HttpUIExecuter.ExecuteResultListener<ContentEntityContentResult> listener) {
        // ad is always sent as true, and when goes in as decimal text: when=1500 gives
        // ad=true&when=1500&sessionKey=<key>.
        String params = String.format(Locale.CHINA, "ad=%s&when=%s&sessionKey=%s", "true", String.valueOf(when), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/ugcengin/portal/userFollow/homepage/v54", params));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, (isSuccess, value) -> {
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        //返回成功
                        ContentEntityContentResult response = JsonUtil.toObject(value, ContentEntityContentResult.class);
                        listener.onHttpResult(true, response);
                    }
                }
        });
    }

    /**
     * 获取首页内容列表
     *
     * @param requst
     * @param when
     * @param listener
     */
    public final void getPortalList(PortalRequst requst, long when, final HttpUIExecuter.ExecuteResultListener<PortalEntityContentResult> listener) {
        // Uses the same query layout as getUserFollowHomepage, but a different path and the
        // PortalEntityContentResult model.
        String params = String.format(Locale.CHINA, "ad=%s&when=%s&sessionKey=%s", "true", String.valueOf(when), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/ugcengin/portal/list/v54", params));
        post.setBody(JsonUtil.toJson(requst));
        HttpUIExecuter.execute(post, (isSuccess, value) -> {
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        //返回成功
                        PortalEntityContentResult response = JsonUtil.toObject(value, PortalEntityContentResult.class);
                        listener.onHttpResult(true, response);
                    }
                }
        });
    }

    /**
     * 获取相关的推荐阅读
     *
     * @param topicId
     * @param type
     * @param listener
     */
    public final void getRelatedReading(long topicId, int type, final HttpUIExecuter.ExecuteResultListener<ContentEntityContentResult> listener) {
        // The placeholders are filled by plain text replacement: topicId 42 and type 3 give
        // /ugcengin/portal/related/reading/v51/42/3.
        String method = "/ugcengin/portal/related/reading/v51/{topicId}/{type}".replace("{topicId}", String.valueOf(topicId)).replace("{type}", String.valueOf(type));
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // A Get has no body, so the identifiers travel only in the path and the session key in the
        // query.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(method, params)), (isSuccess, value) -> {
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        //返回成功
                        ContentEntityContentResult response = JsonUtil.toObject(value, ContentEntityContentResult.class);
                        listener.onHttpResult(true, response);
                    }
                }
        });
    }

}
