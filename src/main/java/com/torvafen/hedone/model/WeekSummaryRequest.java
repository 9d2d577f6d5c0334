package com.torvafen.hedone.model;

import java.io.Serializable;

public class WeekSummaryRequest implements Serializable {
    public long childId;
    public long classId;
    public long weekTime;
    public String weekDetail;
    public String weekDesp;
    public String teacherSaid;
    public long byTeacherId;
    public String byTeacherName;
}
