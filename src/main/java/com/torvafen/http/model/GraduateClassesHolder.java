package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class GraduateClassesHolder implements Serializable {
    public boolean canUpgrade;
    public String upgradeTip;
    public List<ClassSimpleResponse> finished;
    public List<ClassSimpleResponse> unfinished;
    public List<ClassSimpleResponse> others;
}
