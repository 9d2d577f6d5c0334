/*
 * Message categories; serialization stores each constant by its name.
 */
package com.torvafen.http.model;

public enum UserMessageCategory {
    /** 用户自定义消息 */
    USER_MESSAGE,
    /** 绘本消息 */
    PICTURE_BOOK, category
}
