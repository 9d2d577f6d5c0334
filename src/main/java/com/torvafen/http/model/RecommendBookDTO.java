package com.torvafen.http.model;

import java.io.Serializable;

public class RecommendBookDTO implements Serializable {
    public long bookId;
    public String name;
    public String cover;
    public String title;
    public String desp;
    public int replyCount;
    public int playCount;
}
