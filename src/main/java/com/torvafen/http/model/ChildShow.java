package com.torvafen.http.model;

import java.io.Serializable;

public class ChildShow implements Serializable {
    public long recordTime;
}
