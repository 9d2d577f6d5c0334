package com.torvafen.hedone.model;

import java.io.Serializable;

public class TeacherAttendanceInfoDTO implements Serializable {
    public long time;
    public int result;
    public String desp;
}
