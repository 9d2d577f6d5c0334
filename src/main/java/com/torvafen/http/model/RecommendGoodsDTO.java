package com.torvafen.http.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class RecommendGoodsDTO implements Serializable {
    public String name;
    public BigDecimal price;
    public BigDecimal cost;
    public String cover;
    public long id;
}
