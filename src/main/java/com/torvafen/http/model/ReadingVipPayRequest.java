package com.torvafen.http.model;

import java.io.Serializable;

public class ReadingVipPayRequest implements Serializable {
    public long childId;
    public long productId;
    public String payType;
}
