package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class ClassAlbumDTO implements Serializable {
    public long id;
    public long classId;
    public long senderId;
    public int attachType;
    public String cover;
    public List<AttachDTO> attachs;
    public int attachsCount;
    public String senderPicture;
    public String senderName;
    public long updateTime;
    public String content;
    public int likeCount;
    public int replyCount;
}
