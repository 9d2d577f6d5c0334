package com.torvafen.http.model;

import java.io.Serializable;

public class GraduatedClassChildResponse implements Serializable {
    public long childId;
    public int type;
    public String childPicture;
    public String childName;
    public String fatherName;
    public String motherName;
}
