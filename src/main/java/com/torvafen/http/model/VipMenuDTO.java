package com.torvafen.http.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class VipMenuDTO implements Serializable {
    public long id;
    public String cost;
    public BigDecimal price;
    public boolean discount;
    public String title;
    public String content;
}
