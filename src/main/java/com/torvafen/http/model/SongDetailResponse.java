package com.torvafen.http.model;

import java.io.Serializable;

public class SongDetailResponse implements Serializable {
    public long songId;
    public String name;
    public String cover;
    public boolean liked;
}
