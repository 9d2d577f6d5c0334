package com.torvafen.http.model;

import java.io.Serializable;

public class BookListSimpleDTO implements Serializable {
    public String cover;
    public String name;
}
