package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class ClassHealthyScoreRankResp implements Serializable {
    public ClassHealthyScoreDTO currentClassHeakthyScore;
    public List<ClassHealthyScoreDTO> classHealthyScoreRank;
}
