package com.torvafen.http.model;

import java.io.Serializable;

public class ChildRecordTopicModel implements Serializable {
    public String topicImage1;
    public String topicImage2;
    public String topicImage3;
    public String topicImage4;
    public String topicName;
    public int topicImagesCount;
}
