package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class TopicPostListDTO implements Serializable {
    public long id;
    public String menuName;
    public long menuId;
    public String title;
    public String content;
    public List<String> pictureList;
    public String senderPicture;
    public String senderName;
    public long createTime;
    public int readCount;
    public int commentCount;
    public int likeCount;
}
