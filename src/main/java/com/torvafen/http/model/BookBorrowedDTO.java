package com.torvafen.http.model;

import java.io.Serializable;

public class BookBorrowedDTO implements Serializable {
    public String name;
    public long bookId;
    public String cover;
    public String borrowStatus;
    public long borrowTime;
    public int borrowCount;
}
