package com.torvafen.http.model;

import java.io.Serializable;

public class ChildVipInfoDTO implements Serializable {
    public long childId;
    public String name;
    public String borrowDesp;
    public String picture;
}
