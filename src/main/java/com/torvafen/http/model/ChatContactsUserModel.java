package com.torvafen.http.model;

import java.io.Serializable;

public class ChatContactsUserModel implements Serializable {
    public String groupName;
    public String userPicture;
    public long userId;
    public String userName;
    public String userPhone;
    public int userType;
}
