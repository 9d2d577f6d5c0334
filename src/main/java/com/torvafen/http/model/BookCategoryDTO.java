package com.torvafen.http.model;

import java.io.Serializable;

public class BookCategoryDTO implements Serializable {
    public long categoryId;
    public String name;
    public String cover;
}
