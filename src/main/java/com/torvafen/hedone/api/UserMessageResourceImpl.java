package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Delete;

public class UserMessageResourceImpl{

    //单例模式
    private static UserMessageResourceImpl instance = null;

    /**
     * Private, so no other class can create an instance.
     */
    private UserMessageResourceImpl() {
    }

    public static final UserMessageResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserMessageResourceImpl();
        }
        return instance;
    }

    public final void deleteMessage(long messageId, HttpUIExecuter.ExecuteResultListener listener) {
        UserMessageResourceImpl$3 callback = new UserMessageResourceImpl$3();
        callback.listener = listener;
        HttpUIExecuter.execute(new Delete(Uris.delteUserMessage(messageId)), callback);
    }
}
