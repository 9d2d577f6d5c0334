package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class TeacherAttendanceGroupTimeDTO implements Serializable {
    public String name;
    public int attendanceTeacherCount;
    public int checkinHour;
    public int checkinMinute;
    public boolean needCheckout;
    public int checkoutHour;
    public int checkoutMinute;
    public long id;
    public List<Long> teacherIds;
}
