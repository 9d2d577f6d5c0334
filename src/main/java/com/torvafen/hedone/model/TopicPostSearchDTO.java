package com.torvafen.hedone.model;

import java.io.Serializable;

public class TopicPostSearchDTO implements Serializable {
    public String picture;
    public String title;
    public long createTime;
    public long id;
}
