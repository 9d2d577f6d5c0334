package com.torvafen.hedone.api;

public class UserMessageResourceImpl{

    //单例模式
    private static UserMessageResourceImpl instance = null;

    /**
     * Private, so no other class can create an instance.
     */
    private UserMessageResourceImpl() {
    }
}
