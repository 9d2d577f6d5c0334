package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassAlbumRequest implements Serializable {
    public int albumType;
    public long classId;
    public long id;
    public String content;
}
