package com.torvafen.hedone.model;

import java.io.Serializable;

public class NoAttendanceTeacherDTO implements Serializable {
    public boolean needAttendanceed;
    public String name;
    public String picture;
    public long id;
}
