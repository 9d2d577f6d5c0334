package com.torvafen.hedone.model;

import java.io.Serializable;

public class HealthyTaskDTO implements Serializable {
    public String name;
    public String desp;
    public boolean completed;
    public String completeDone;
    public String haveDone;
    public int task;
}
