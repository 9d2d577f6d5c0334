package com.torvafen.http.model;

import java.io.Serializable;

public class PictureBookBorrowResponse implements Serializable {
    public String title;
    public String content;
    public boolean vip;
}
