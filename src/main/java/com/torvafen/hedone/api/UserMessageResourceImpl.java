/*
 * Deletes a user message through one shared instance. deleteMessage sends an HTTP DELETE to the
 * address that Uris.delteUserMessage builds for the message id, and reports back through
 * DeleteMessageResult. That callback relays failure as (false, null) and success as the raw
 * response text.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class UserMessageResourceImpl{

    //单例模式
    private static UserMessageResourceImpl instance = null;

    private UserMessageResourceImpl() {
    }

    public static final UserMessageResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserMessageResourceImpl();
        }
        return instance;
    }

    public final void deleteMessage(long messageId, HttpUIExecuter.ExecuteResultListener listener) {
        // The listener is stored on the callback before the request goes out. progressDialog is
        // never assigned, so no dialog is dismissed for a delete.
        DeleteMessageResult callback = new DeleteMessageResult();
        callback.listener = listener;
        HttpUIExecuter.execute(new Delete(Uris.delteUserMessage(messageId)), callback);
    }

    /**
     * Fields are package-private and filled by deleteMessage, since the class has no constructor
     * that takes them.
     */
    static class DeleteMessageResult implements HttpUIExecuter.HttpExecuteResult {
        LoadingDialog progressDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean flag, String s)
        {
            if(progressDialog != null)
                progressDialog.dismissLoading();
            if(listener != null)
                if(!flag)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, s);
        }
    }
}
