package com.torvafen.hedone.model;

import java.io.Serializable;

public class ReportContentTypeDTO implements Serializable {
    public String name;
    public int value;
}
