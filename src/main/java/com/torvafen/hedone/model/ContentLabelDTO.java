package com.torvafen.hedone.model;

import java.io.Serializable;

public class ContentLabelDTO implements Serializable {
    public String label;
}
