package com.torvafen.http.model;

import java.io.Serializable;

public class GraduatedClassResponse implements Serializable {
    public String className;
    public int teacherCount;
    public int childCount;
    public int noticeCount;
    public int albumCount;
    public long classId;
    public long graduateTime;
    public int graduateYear;
}
