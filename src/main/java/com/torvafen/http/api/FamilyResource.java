/*
 * Construction is private to this class; its static field of its own type starts out null.
 */
package com.torvafen.http.api;

// 亲子内容相关的网络资源类
public class FamilyResource {
    private static FamilyResource instance = null;

    private FamilyResource() {

    }
}
