package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class PictruesDTO implements Serializable {
    public List<String> pictures;
    public long dataId;
}
