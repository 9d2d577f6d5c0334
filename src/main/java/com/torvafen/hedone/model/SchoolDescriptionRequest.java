package com.torvafen.hedone.model;

import java.io.Serializable;

public class SchoolDescriptionRequest implements Serializable {
    public long id;
    public String content;
    public String title;
    public long schoolId;
    public int type;
}
