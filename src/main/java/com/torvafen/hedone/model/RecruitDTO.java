package com.torvafen.hedone.model;

import java.io.Serializable;

public class RecruitDTO implements Serializable {
    public String toWho;
    public String classes;
    public String date;
    public String chargeStand;
    public String consultPhone;
}
