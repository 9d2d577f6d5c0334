package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class SongZoneDTO implements Serializable {
    public String subTitle;
    public List<SongListSimpleDTO> songListSimples;
}
