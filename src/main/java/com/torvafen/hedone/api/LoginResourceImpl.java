/*
 * Only a private constructor and a static instance field that stays null.
 */
package com.torvafen.hedone.api;

/**
 * 登录api
 */
public class LoginResourceImpl {

    private static LoginResourceImpl instance = null;

    private LoginResourceImpl() {
    }
}
