package com.torvafen.hedone.model;

import java.io.Serializable;

public class HealthyTaskSimpleDTO implements Serializable {
    public int task;
    public String name;
    public int score;
}
