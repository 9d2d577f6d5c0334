package com.torvafen.hedone.model;

import java.io.Serializable;

public class HomePageItemStatusDTO implements Serializable {
    public int item;
    public int status;
    public int value;
}
