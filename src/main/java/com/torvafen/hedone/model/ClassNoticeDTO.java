package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassNoticeDTO implements Serializable {
    public long id;
    public long classId;
    public String title;
    public String content;
    public String cover;
    public long updateTime;
}
