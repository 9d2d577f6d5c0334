package com.torvafen.http.model;

import java.io.Serializable;

public class BorrowBookHistory implements Serializable {
    public long id;
    public String bookName;
    public long createTime;
    public String status;
    public int commentCount;
    public String bookCover;
    public String desp;
    public long bookId;
    public long childId;
    public String childPicture;
    public String childName;
}
