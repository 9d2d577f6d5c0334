package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class ReadingIndexResponse implements Serializable {
    public List<DiscoverLoopPicture> loopPictures;
    public RecommendBookDTO recommendBook;
    public BookZoneDTO bookZone;
    public SongZoneDTO songZoneDTO;
}
