package com.torvafen.hedone.model;

import java.io.Serializable;

public class ChildRecordPictureDTO implements Serializable {
    public String picture;
}
