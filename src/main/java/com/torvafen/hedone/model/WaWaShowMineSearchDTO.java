package com.torvafen.hedone.model;

import java.io.Serializable;

public class WaWaShowMineSearchDTO implements Serializable {
    public String picture;
    public String content;
    public long create_time;
    public long id;
}
