package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class ClassWeeklyTaskReplyDTO implements Serializable {
    public long id;
    public String senderIcon;
    public String senderName;
    public long updateTime;
    public String content;
    public List<AttachDTO> attachs;
    public long senderId;
}
