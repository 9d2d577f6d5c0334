package com.torvafen.http.model;

import java.io.Serializable;

public class SongListDTO implements Serializable {
    public String name;
    public long songId;
    public String audioCover;
}
