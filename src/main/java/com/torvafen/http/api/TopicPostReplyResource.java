/*
 * Keeps a static instance field, initially null, behind a private constructor.
 */
package com.torvafen.http.api;

/**
 * 帖子回复接口
 */
public class TopicPostReplyResource {

    private static TopicPostReplyResource instance = null;
    private TopicPostReplyResource() {
    }


}
