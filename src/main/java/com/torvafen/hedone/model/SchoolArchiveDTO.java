package com.torvafen.hedone.model;

import java.io.Serializable;

public class SchoolArchiveDTO implements Serializable {
    public long id;
    public int type;
    public String title;
    public String cover;
    public int mediaType;
    public long updateTime;
    public String className;
}
