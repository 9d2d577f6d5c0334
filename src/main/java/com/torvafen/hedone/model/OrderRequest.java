package com.torvafen.hedone.model;

import java.io.Serializable;

public class OrderRequest implements Serializable {
    public boolean invoiced;
    public int quantity;
    public String paymentPlatform;
}
