package com.torvafen.http.model;

import java.io.Serializable;

public class MyIncomeResp implements Serializable {
    public int boundStatus;
    public double currentMoney;
    public String boundInfo;
    public String recordUrl;
}
