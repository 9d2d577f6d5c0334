package com.torvafen.hedone.model;

import java.io.Serializable;

public class TeacherAttendanceReq implements Serializable {
    public SchoolWifiDTO teacehrWifi;
    public LoactionDTO teacehrLoaction;
    public int teacherAttendanceType;
}
