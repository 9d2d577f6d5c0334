package com.torvafen.http.model;

import java.io.Serializable;

public class SharedRecordDTO implements Serializable {
    public String sharedKey;
    public String title;
    public String desp;
    public String picture;
}
