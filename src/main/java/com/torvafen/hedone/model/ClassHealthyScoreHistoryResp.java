package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class ClassHealthyScoreHistoryResp implements Serializable {
    public int score;
    public long weekStartTime;
    public long weekEndTime;
    public List<HealthyTaskDTO> classHealthyTasks;
}
