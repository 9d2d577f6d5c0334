package com.torvafen.hedone.model;

import java.io.Serializable;

public class ExchangeDTO implements Serializable {
    public boolean yesOrNot;
    public String content;
}
