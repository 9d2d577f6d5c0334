package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class CartInfoResponse implements Serializable {
    public String deliveredInfo;
    public String discountInfo;
    public List<RecommendGoodsDTO> recommend;
}
