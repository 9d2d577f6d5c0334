package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class PictureBookDetailResponse implements Serializable {
    public String audiobook;
    public List<PictureBookImagesDTO> pictureBookImages;
}
