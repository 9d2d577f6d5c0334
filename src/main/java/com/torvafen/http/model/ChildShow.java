package com.torvafen.http.model;

import com.torvafen.hedone.model.ChannelPictureDTO;

import java.io.Serializable;

public class ChildShow extends ChannelPictureDTO implements Serializable {
    public long recordTime;
}
