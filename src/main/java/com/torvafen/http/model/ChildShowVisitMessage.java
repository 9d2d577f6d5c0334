package com.torvafen.http.model;

import java.io.Serializable;

public class ChildShowVisitMessage implements Serializable {
    public long id;
    public String userPicture;
    public String userName;
    public long updateTime;
    public String message;
    public String childRecordPicture;
    public String childRecordContent;
    public long userId;
    public long childRecordId;
}
