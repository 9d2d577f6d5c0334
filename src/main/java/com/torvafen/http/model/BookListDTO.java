package com.torvafen.http.model;

import java.io.Serializable;

public class BookListDTO implements Serializable {
    public String name;
    public long bookId;
    public String cover;
}
