package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class TeacherAttendanceByMonthResp implements Serializable {
    public String picture;
    public String name;
    public List<TeacherAttendanceDayDTO> teacherAttendanceDays;
}
