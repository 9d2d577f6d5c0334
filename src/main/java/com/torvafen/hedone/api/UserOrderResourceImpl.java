package com.torvafen.hedone.api;

/**
 * @文件说明：用户订单
 */
//单例模式
public class UserOrderResourceImpl {
    //单例模式
    private static UserOrderResourceImpl instance = null;

    /**
     * Private, so no other class can create an instance.
     */
    private UserOrderResourceImpl() {
    }

    public static UserOrderResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserOrderResourceImpl();
        }
        return instance;
    }
}
