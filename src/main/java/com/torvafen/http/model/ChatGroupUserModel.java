package com.torvafen.http.model;

import java.io.Serializable;

public class ChatGroupUserModel implements Serializable {
    public long userId;
    public int userType;
    public String userPicture;
    public String userName;
    public String userPhone;
}
