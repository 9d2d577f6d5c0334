package com.torvafen.hedone.model;

import java.io.Serializable;

public class SchoolWifiDTO implements Serializable {
    public String mac;
    public String name;
}
