package com.torvafen.hedone.model;

import torvafen.android.db.po.TypeContentUpperCaseModel;

import java.io.Serializable;
import java.util.List;

public class SchoolFoodWeekItem implements Serializable {
    public String week;
    public List<TypeContentUpperCaseModel> recipes;
}
