package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassCourseNameDTO implements Serializable {
    public String name;
    public long id;
    public int type;
}
