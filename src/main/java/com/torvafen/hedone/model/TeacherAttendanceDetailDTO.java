package com.torvafen.hedone.model;

import java.io.Serializable;

public class TeacherAttendanceDetailDTO implements Serializable {
    public String picture;
    public String name;
    public long checkInTime;
    public long checkOutTime;
    public long id;
}
