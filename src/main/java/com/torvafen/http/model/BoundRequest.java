package com.torvafen.http.model;

import java.io.Serializable;

public class BoundRequest implements Serializable {
    public String platform;
    public String uniqueKey;
}
