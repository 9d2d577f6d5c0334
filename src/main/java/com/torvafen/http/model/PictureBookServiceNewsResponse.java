package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class PictureBookServiceNewsResponse implements Serializable {
    public List<String> pictureList;
    public String title;
    public String desp;
    public String subtitle;
    public String distance;
}
