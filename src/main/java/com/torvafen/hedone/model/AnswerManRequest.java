package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class AnswerManRequest implements Serializable {
    public List<Long> answerTypeIds;
    public String desp;
}
