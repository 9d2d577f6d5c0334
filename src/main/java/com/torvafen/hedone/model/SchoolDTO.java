package com.torvafen.hedone.model;

import java.io.Serializable;

public class SchoolDTO implements Serializable {
    public long id;
    public String name;
    public String distance;
    public String address;
}
