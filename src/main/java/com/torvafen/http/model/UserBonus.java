package com.torvafen.http.model;

import java.io.Serializable;

public class UserBonus implements Serializable {
    public long id;
    public String schoolName;
    public long createTime;
    public int schoolChildNum;
    public String status;
}
