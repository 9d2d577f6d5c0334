package com.torvafen.hedone.model;

import java.io.Serializable;

public class ReplyDTO implements Serializable {
    public String senderName;
    public long senderId;
    public int type;
    public long id;
    public String repliedUserName;
    public String content;
    public long sendTime;
}
