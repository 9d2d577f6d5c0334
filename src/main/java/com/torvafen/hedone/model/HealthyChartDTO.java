package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class HealthyChartDTO implements Serializable {
    public List<HealthyScoreDTO> sealthyScores;
    public String title;
}
