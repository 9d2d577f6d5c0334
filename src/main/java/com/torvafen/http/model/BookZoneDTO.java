package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class BookZoneDTO implements Serializable {
    public String subTitle;
    public List<BookListSimpleDTO> bookListSimples;
}
