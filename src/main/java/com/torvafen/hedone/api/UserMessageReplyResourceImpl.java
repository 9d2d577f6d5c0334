/*
 * Posts a reply to a user message. replyMessage serialises the request into the JSON body and
 * sends it with the session key in the query, and MessageReplyResult passes the outcome on. The
 * caller's dialog is shown before sending and dismissed when the result arrives, before the
 * listener runs. On success the listener gets the raw response text; on failure it gets null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserMessageReplyRequest;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * @文件说明：消息回复
 */
//单例模式
public class UserMessageReplyResourceImpl {
    //单例模式
    private static UserMessageReplyResourceImpl instance = null;

    private UserMessageReplyResourceImpl() {
    }

    public static final UserMessageReplyResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserMessageReplyResourceImpl();
        }
        return instance;
    }

    /**
     * The request is serialised when this method runs, so changes made to it after the call do not
     * reach the body.
     */
    public final void replyMessage(UserMessageReplyRequest request, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/ugcengin/usermessage/reply/v54", params));
        post.setBody(JsonUtil.toJson(request));
        if (dialog != null) {
            // The dialog is shown only after the request is fully built. The callback then
            // dismisses it whatever the outcome.
            dialog.showLoading();
        }
        HttpUIExecuter.execute(post, new MessageReplyResult(this, dialog, listener));
    }

    public static class MessageReplyResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserMessageReplyResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public MessageReplyResult(com.torvafen.hedone.api.UserMessageReplyResourceImpl resource, LoadingDialog progressDialog, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.resource = resource;
            this.progressDialog = progressDialog;
            this.listener = listener;

        }

        @Override
        public void onHttpResult(boolean flag, String s)
        {
            // Dismissing first means the dialog is already gone when the listener runs, even if
            // the listener throws.
            if(this.progressDialog != null)
                this.progressDialog.dismissLoading();
            if(this.listener != null)
                if(!flag)
                    this.listener.onHttpResult(false, null);
                else
                    this.listener.onHttpResult(true, s);
        }
    }
}
