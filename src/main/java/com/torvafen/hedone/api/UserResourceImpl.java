package com.torvafen.hedone.api;

/**
 * 用户相关接口
 */
public class UserResourceImpl {
    private static UserResourceImpl instance = null;

    private UserResourceImpl() {
    }

    /**
     * Lazily creates one shared instance; the private constructor blocks any other instantiation.
     */
    public static final UserResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserResourceImpl();
        }
        return instance;
    }
}
