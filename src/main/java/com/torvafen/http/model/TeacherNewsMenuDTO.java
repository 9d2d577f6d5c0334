package com.torvafen.http.model;

import java.io.Serializable;

public class TeacherNewsMenuDTO implements Serializable {
    public String name;
    public long id;
}
