package com.torvafen.hedone.model;

import java.io.Serializable;

public class TopicSearchResponse implements Serializable {
}
