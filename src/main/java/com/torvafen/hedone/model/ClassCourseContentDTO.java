package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassCourseContentDTO implements Serializable {
    public String content;
    public long id;
    public int type;
}
