/*
 * Sends verification codes to a mobile number, by voice or by SMS. Both methods put userType,
 * action and the session key in the query and the mobile number in the POST body. Each reports
 * failure to the listener as (false, null) and success as the raw reply text. Neither shows a
 * loading dialog.
 */
package com.torvafen.hedone.api;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class VerificationCodeResourceImpl {

    private static VerificationCodeResourceImpl instance = null;

    private VerificationCodeResourceImpl() {
    }

    /**
     * Creates the object on the first call and reuses it afterwards.
     */
    public final static VerificationCodeResourceImpl getInstance() {
        if (instance == null) {
            instance = new VerificationCodeResourceImpl();
        }
        return instance;
    }

    /**
     * 发送语音验证码
     */
    public final void sendVoiceCode(String mobile, int userType, String action, final HttpUIExecuter.ExecuteResultListener<String> listener) {
        // E.g. userType 2 and action login give userType=2&action=login&sessionKey= followed by
        // the current key. A null action becomes the text null through String.valueOf.
        String params = String.format(Locale.CHINA, "userType=%s&action=%s&sessionKey=%s", String.valueOf(userType),
                String.valueOf(action), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/message/verification/code/voice/send/v50", params));
        post.setBody(mobile);

        // An inline callback takes the place of a named adapter, since there is no dialog to
        // dismiss; it forwards the result only when a listener exists.
        HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean successful, String result) {
                if (listener != null) {
                    if (!successful)
                        listener.onHttpResult(false, null);
                    else
                        listener.onHttpResult(true, result);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public final void sendVerificationCode(String mobile, int userType, String action, HttpUIExecuter.ExecuteResultListener listener) {
        String params = String.format(Locale.CHINA, "userType=%s&action=%s&sessionKey=%s", String.valueOf(userType),
                String.valueOf(action), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/message/verification/code/send/v50", params));
        post.setBody(mobile);
        HttpUIExecuter.execute(post, new SendVerificationCodeResult(this, listener));
    }

    /**
     * Named adapter for the SMS request; its dialog is fixed to null, so only the listener step
     * can run.
     */
    public static class SendVerificationCodeResult implements HttpUIExecuter.HttpExecuteResult {
        final VerificationCodeResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SendVerificationCodeResult(VerificationCodeResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String s) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, s);
        }
    }
}
