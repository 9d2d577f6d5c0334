package com.torvafen.http.model;

import java.io.Serializable;

public class TopicPostSimpleDTO implements Serializable {
    public String senderPicture;
    public String senderRole;
    public boolean best;
    public String title;
    public String tags;
    public String content;
    public String senderName;
    public long createTime;
    public long updateTime;
    public int commentCount;
    public long id;
}
