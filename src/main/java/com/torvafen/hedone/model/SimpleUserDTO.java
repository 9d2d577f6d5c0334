package com.torvafen.hedone.model;

import java.io.Serializable;

public class SimpleUserDTO implements Serializable {
    public String userPicture;
    public String userName;
    public long userId;
}
