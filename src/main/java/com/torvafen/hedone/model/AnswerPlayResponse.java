package com.torvafen.hedone.model;

import java.io.Serializable;

public class AnswerPlayResponse implements Serializable {
    public boolean canPlay;
    public String audioUrl;
}
