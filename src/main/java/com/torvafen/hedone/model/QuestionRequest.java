package com.torvafen.hedone.model;

import java.io.Serializable;

public class QuestionRequest implements Serializable {
    public long questionType;
    public String content;
    public String paymentPlatform;
}
