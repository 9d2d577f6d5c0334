package com.torvafen.hedone.model;

import java.io.Serializable;

public class AttachDTO implements Serializable {
    public String addr;
    public short index;
    public long id;
    public String desp;
    public int type;
}
