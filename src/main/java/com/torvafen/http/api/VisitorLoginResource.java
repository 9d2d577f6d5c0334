/*
 * Reports device data for a visitor login by POSTing the request model as JSON to the ad_login
 * path, with the session key in the query string. Callers take the shared object from getInstance
 * and call visitorLogin. The reply goes to a VisitorLoginHandler, which has no dialog or listener,
 * so nothing is delivered back to the caller.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.VisitorLoginRequest;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;

public class VisitorLoginResource {

    private static VisitorLoginResource instance = null;
    
    private VisitorLoginResource() {}
    
    /**
     * Creates the object on the first call, then returns that same object.
     */
    public static final VisitorLoginResource getInstance() {
        if (null == instance) {
            instance = new VisitorLoginResource();
        }
        return instance;
    }


    /**
     * 游客登录：上报设备信息，不等结果
     */
    public final void visitorLogin(VisitorLoginRequest request) {
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURL("/visitor/ad_login", params));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new VisitorLoginHandler(this));
    }
}
