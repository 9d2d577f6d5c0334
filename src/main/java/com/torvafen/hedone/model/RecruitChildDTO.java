package com.torvafen.hedone.model;

import java.io.Serializable;

public class RecruitChildDTO implements Serializable {
    public boolean handled;
    public String handlerName;
    public long createTime;
    public String parentName;
    public String childName;
    public String childAge;
    public String childGender;
    public String parentCellphone;
    public long recruitId;
}
