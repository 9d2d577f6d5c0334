package com.torvafen.hedone.model;

import java.io.Serializable;

public class VedioDTO implements Serializable {
    public String subtiTle;
    public String title;
    public String desp;
    public String duration;
    public String cover;
    public int payStatus;
    public boolean schooMaster;
    public int price;
    public long id;
}
