/*
 * Sends a verification-code request as a JSON POST and hands the raw reply text back through a
 * listener. An optional loading dialog is shown before the call and closed when the result
 * arrives. Callers take the shared object from getInstance, then call sendVerificationCode. The
 * HTTP result comes back later through the anonymous callback, not as a return value.
 */
package com.torvafen.http.api;

import java.util.Locale;
import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * @related apis
 * <br>
 * <ul>
 * <li>
 * sendVerificationCode - 发送验证码
 * </li>
 * </ul>
 */
public class VerificationCodeResource {

    private static VerificationCodeResource instance = null;
    
    private VerificationCodeResource() {}
    
    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static final VerificationCodeResource getInstance() {
        if (null == instance) {
            instance = new VerificationCodeResource();
        }
        return instance;
    }

    /**
     * 发送验证码
     * 
     * @param params 请求Model
     * @param action 操作类型
     */
    public final void sendVerificationCode(Map params, final String action, final HttpUIExecuter.ExecuteResultListener<String> listener, final LoadingDialog dialog) {
        // The action and the session key go into the query string, and the model map becomes the
        // JSON body. String.valueOf turns a null action into the text null, so the query then
        // reads action=null.
        String rest = String.format(Locale.CHINA, "action=%s&sessionKey=%s", String.valueOf(action), Uris.getSessionKey());
        Post request = new Post(Uris.buildRestURL("/v1/verificationCode/", rest));
        request.setBody(JsonUtil.toJson(params));
        if (null != dialog) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean isSuccess, String content) {
                if (null != dialog) {
                    dialog.dismissLoading();
                }
                if (null != listener) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                        return;
                    }
                    listener.onHttpResult(true, content);
                }
            }
        });
    }
    
}
