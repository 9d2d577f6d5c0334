package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class ClassWeeklyTaskDTO implements Serializable {
    public long updateTime;
    public int replyCount;
    public String title;
    public String content;
    public List<AttachDTO> attachs;
    public long id;
}
