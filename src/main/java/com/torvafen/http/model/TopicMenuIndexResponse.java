package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class TopicMenuIndexResponse implements Serializable {
    public String name;
    public long id;
    public List<DiscoverLoopPicture> loopPictures;
    public String banner;
    public String logo;
    public int memberCount;
    public int topicCount;
    public String shortDesp;
    public List<TopicPostListDTO> topicposts;
    public String longDesp;
}
