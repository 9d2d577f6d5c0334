/*
 * Keeps a static instance field, initially null, behind a private constructor.
 */
package com.torvafen.http.api;

/**
 * 版块信息
 */
public class TopicGroupResource {

    private static TopicGroupResource instance = null;
    private TopicGroupResource() {
    }

}
