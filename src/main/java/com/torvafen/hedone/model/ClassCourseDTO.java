package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class ClassCourseDTO implements Serializable {
    public String dayOfWeek;
    public List<ClassCourseContentDTO> morning;
    public List<ClassCourseContentDTO> afternoon;
}
