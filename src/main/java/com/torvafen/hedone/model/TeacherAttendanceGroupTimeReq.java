package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class TeacherAttendanceGroupTimeReq implements Serializable {
    public long id;
    public String name;
    public int checkinHour;
    public int checkinMinute;
    public int checkoutHour;
    public int checkoutMinute;
    public boolean needCheckout;
    public List<Long> teacherIds;
}
