package com.torvafen.http.model;

import java.io.Serializable;

public class SimpleClassModel implements Serializable {
    public long classId;
    public String className;
    public long schoolId;
}
