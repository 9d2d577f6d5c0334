package com.torvafen.http.model;

import java.io.Serializable;

public class AudioPlayRecordDTO implements Serializable {
    public String audioName;
    public long audioId;
    public String cover;
    public int audioType;
}
