package com.torvafen.hedone.model;

import java.io.Serializable;

public class LoactionDTO implements Serializable {
    public double latitude;
    public String address;
    public double longitude;
}
