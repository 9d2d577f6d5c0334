package com.torvafen.http.model;

import java.io.Serializable;

public class PictureBookReplyDTO implements Serializable {
    public long id;
    public String content;
    public long senderId;
    public String senderName;
    public String senderPicture;
    /** Among the book's most liked replies. */
    public boolean hot;
}
