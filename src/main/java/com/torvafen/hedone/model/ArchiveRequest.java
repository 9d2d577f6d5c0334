package com.torvafen.hedone.model;

import java.io.Serializable;

public class ArchiveRequest implements Serializable {
    public long id;
    public int type;
}
