package com.torvafen.hedone.model;

import java.io.Serializable;

public class NoticeRequest implements Serializable {
    public String title;
    public String content;
    public String delAttachIds;
}
