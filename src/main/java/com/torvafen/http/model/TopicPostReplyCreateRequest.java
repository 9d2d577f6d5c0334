package com.torvafen.http.model;

import java.io.Serializable;

public class TopicPostReplyCreateRequest implements Serializable {
    public String content;
    public long replyToId;
    public long replyToUserId;
    public String replyToUserName;
    public int score;
}
