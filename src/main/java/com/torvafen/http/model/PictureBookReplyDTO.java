package com.torvafen.http.model;

import java.io.Serializable;

public class PictureBookReplyDTO implements Serializable {
    public long id;
}
