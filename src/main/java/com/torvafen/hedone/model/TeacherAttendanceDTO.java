package com.torvafen.hedone.model;

import java.io.Serializable;

public class TeacherAttendanceDTO implements Serializable {
    public int badAttendanceCount;
    public String picture;
    public String name;
    public long id;
}
