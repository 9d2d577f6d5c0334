package com.torvafen.hedone.model;

import java.io.Serializable;

public class DescriptionAttachDTO implements Serializable {
    public String description;
    public String addr;
    public long id;
}
