package com.torvafen.hedone.api;

/**
 * @文件说明：消息回复
 */
//单例模式
public class UserMessageReplyResourceImpl {
    //单例模式
    private static UserMessageReplyResourceImpl instance = null;

    private UserMessageReplyResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static final UserMessageReplyResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserMessageReplyResourceImpl();
        }
        return instance;
    }
}
