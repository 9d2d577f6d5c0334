package com.torvafen.http.model;

import java.io.Serializable;

public class Teacher implements Serializable {
    public long teacherId;
    public String name;
    public String phone;
    public String picture;
}
