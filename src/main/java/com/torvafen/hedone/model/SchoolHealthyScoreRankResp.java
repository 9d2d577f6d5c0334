package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class SchoolHealthyScoreRankResp implements Serializable {
    public HealthyChartDTO healthyChart;
    public ClassHealthyScoreDTO currentClassHeakthyScore;
    public List<ClassHealthyScoreDTO> classHealthyScoreRank;
}
