package com.torvafen.hedone.model;

import java.io.Serializable;

public class WeekSummaryParentRequest implements Serializable {
    public long byParentId;
    public String byParentName;
    public String parentSaid;
    public String byTeacherName;
}
