/*
 * Holds only a private constructor and a static instance field that starts null.
 */
package com.torvafen.hedone.api;

/**
 * @文件说明：货币
 */
//单例模式
public class UserCurrencyResourceImpl {
    //单例模式
    private static UserCurrencyResourceImpl instance = null;

    private UserCurrencyResourceImpl() {
    }
}
