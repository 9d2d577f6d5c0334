package com.torvafen.http.model;

import java.io.Serializable;

public class UserFeedbackChat implements Serializable {
    public long sendTime;
    public int senderType;
    public String senderPicture;
    public String picture;
    public String content;
    public String senderName;
}
