package com.torvafen.hedone.model;

import java.io.Serializable;

public class VedioPlayRecordDTO implements Serializable {
    public String cover;
    public String title;
    public String duration;
    public long createTime;
    public long id;
}
