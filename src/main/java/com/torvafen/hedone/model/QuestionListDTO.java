package com.torvafen.hedone.model;

import java.io.Serializable;

public class QuestionListDTO implements Serializable {
    public long id;
    public int payStatus;
    public String askerPicture;
    public String content;
    public int listenerCount;
    public long createTime;
    public String price;
    public String audioDuration;
    public AnswerManDTO answerMan;
    public int status;
}
