package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class BookHomeResponse implements Serializable {
    public String url;
    public String picture;
    public List<ChildVipDTO> childVip;
}
