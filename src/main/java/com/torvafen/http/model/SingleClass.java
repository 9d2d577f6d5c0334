package com.torvafen.http.model;

import java.io.Serializable;

public class SingleClass implements Serializable {
    public String className;
    public String classType;
}
