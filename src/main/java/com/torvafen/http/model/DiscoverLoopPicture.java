package com.torvafen.http.model;

import java.io.Serializable;

public class DiscoverLoopPicture implements Serializable {
    public String picture;
    public String url;
}
