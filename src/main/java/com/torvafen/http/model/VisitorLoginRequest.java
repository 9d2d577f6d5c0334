package com.torvafen.http.model;

import java.io.Serializable;

public class VisitorLoginRequest implements Serializable {
    public String uniqueKey;
    public String moreinfo;
    public String deviceSn;
    public String platform;
    public double latitude;
    public double longitude;
    public String address;
}
