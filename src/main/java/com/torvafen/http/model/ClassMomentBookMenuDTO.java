package com.torvafen.http.model;

import java.io.Serializable;

public class ClassMomentBookMenuDTO implements Serializable {
    public long classId;
    public String title;
    public boolean warnIco;
}
