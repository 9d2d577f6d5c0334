package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassWeeklyTaskRquest implements Serializable {
    public String content;
    public String title;
    public String pictureIds;
}
