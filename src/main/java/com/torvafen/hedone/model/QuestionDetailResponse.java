package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class QuestionDetailResponse implements Serializable {
    public long expireTime;
    public int status;
    public String content;
    public long createTime;
    public String price;
    public SimpleUserDTO asker;
    public AnswerManDTO answerMan;
    public boolean liked;
    public List<String> likedUserPictures;
    public int payStatus;
    public int likedCount;
    public String audioDuration;
    public int listenerCount;
    public long id;
}
