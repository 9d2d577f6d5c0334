package com.torvafen.hedone.model;

import java.io.Serializable;

public class PayResponse implements Serializable {
    public String appCall;
}
