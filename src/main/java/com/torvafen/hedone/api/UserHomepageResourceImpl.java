package com.torvafen.hedone.api;

//单例模式
public class UserHomepageResourceImpl
{
    //单例模式
    private static UserHomepageResourceImpl instance = null;

    private UserHomepageResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call. Later calls return the same one.
     */
    public static final UserHomepageResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserHomepageResourceImpl();
        }
        return instance;
    }
}
