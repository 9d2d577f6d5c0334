package com.torvafen.http.model;

import java.io.Serializable;

public class PictureBookImagesDTO implements Serializable {
    public String picture;
}
