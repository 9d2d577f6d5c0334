package com.torvafen.hedone.model;

import java.io.Serializable;

public class ReplyRequest implements Serializable {
    public long repliedUserId;
    public String content;
    public long senderId;
}
