package com.torvafen.hedone.model;

import java.io.Serializable;

public class SchoolHealthyScoreDTO implements Serializable {
    public int score;
    public String scoreDesp;
    public long weekTime;
}
