package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassNoticeVisitorDTO implements Serializable {
    public long userId;
    public long lastVisitorTime;
    public String pictrue;
    public String userName;
}
