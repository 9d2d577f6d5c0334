package com.torvafen.hedone.model;

import java.io.Serializable;

public class RecruitRequest implements Serializable {
    public String toWho;
    public String classes;
    public String chargeStand;
    public String date;
    public String consultPhone;
}
