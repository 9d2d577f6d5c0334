package com.torvafen.hedone.model;

import java.io.Serializable;

public class ComplainRequest implements Serializable {
    public long dataId;
    public int reportType;
    public int contentType;
    public String desp;
}
