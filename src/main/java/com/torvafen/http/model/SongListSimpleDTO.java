package com.torvafen.http.model;

import java.io.Serializable;

public class SongListSimpleDTO implements Serializable {
    public String name;
}
