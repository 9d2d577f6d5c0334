package com.torvafen.hedone.api;

/**
 * @文件说明：荣誉称号
 */
//单例模式
public class UserHonorResourceImpl{

    //单例模式
    private static UserHonorResourceImpl instance = null;

    private UserHonorResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call. Later calls return the same one.
     */
    public static final UserHonorResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserHonorResourceImpl();
        }
        return instance;
    }
}
