package com.torvafen.http.model;

import java.io.Serializable;

public class ClassSimpleResponse implements Serializable {
    public String className;
    public long classId;
    public int classType;
    public int classStatus;
    public String oldClassName;
}
