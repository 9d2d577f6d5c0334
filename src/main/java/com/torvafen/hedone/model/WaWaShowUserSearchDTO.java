package com.torvafen.hedone.model;

import java.io.Serializable;

public class WaWaShowUserSearchDTO implements Serializable {
    public String picture;
    public String name;
    public long id;
}
