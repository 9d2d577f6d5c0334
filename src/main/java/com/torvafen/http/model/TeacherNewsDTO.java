package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class TeacherNewsDTO implements Serializable {
    public long id;
    public List<String> pictureList;
    public int type;
    public String title;
    public String desp;
    public int readCount;
    public int replyCount;
    public long senderTime;
}
