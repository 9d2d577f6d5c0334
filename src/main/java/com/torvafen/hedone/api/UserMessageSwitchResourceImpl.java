/*
 * Holds only a private constructor and a static instance field that starts null.
 */
package com.torvafen.hedone.api;

/**
 * @文件说明：消息开关
 */
//单例模式
public class UserMessageSwitchResourceImpl {
    //单例模式
    private static UserMessageSwitchResourceImpl instance = null;

    private UserMessageSwitchResourceImpl() {
    }
}
