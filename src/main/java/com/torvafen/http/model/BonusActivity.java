package com.torvafen.http.model;

import java.io.Serializable;

public class BonusActivity implements Serializable {
    public String activityTitle;
    public String activityContent;
}
