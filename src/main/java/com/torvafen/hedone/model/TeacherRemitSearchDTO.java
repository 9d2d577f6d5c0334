package com.torvafen.hedone.model;

import java.io.Serializable;

public class TeacherRemitSearchDTO implements Serializable {
    public String cover;
    public String subtiTle;
    public long createTime;
    public String title;
    public long id;
    public String duration;
}
