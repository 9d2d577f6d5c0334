/*
 * Singleton shell holding only a private constructor and a static instance field initialized to
 * null.
 */
package com.torvafen.hedone.api;

/**
 * 用户地址相关API操作请求的实现
 *
 */
public class UserAddressResourceImpl {

    private UserAddressResourceImpl() {
    }

    private static UserAddressResourceImpl instance = null;

}
