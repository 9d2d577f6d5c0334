package com.torvafen.hedone.model;

import java.io.Serializable;

public class HealthyScoreDTO implements Serializable {
    public long weekTime;
    public int score;
}
