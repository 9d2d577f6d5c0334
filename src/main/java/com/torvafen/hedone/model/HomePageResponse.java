package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class HomePageResponse implements Serializable {
    public String readingUrl;
    public String serviceUrl;
    public List<HomePageItemStatusDTO> itemStatuses;
    public long syncTime;
}
