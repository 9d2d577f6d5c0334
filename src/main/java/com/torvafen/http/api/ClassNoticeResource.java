/*
 * Has a private constructor and a static instance field that starts as null, so it cannot be
 * created from outside.
 */
package com.torvafen.http.api;

/**
 *　班级公告
 */
public class ClassNoticeResource {

    private static ClassNoticeResource instance = null;

    private ClassNoticeResource() {
    }
}
