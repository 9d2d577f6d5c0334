package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class ClassCourseScheduleDTO implements Serializable {
    public long classId;
    public int type;
    public List<ClassCourseDTO> classWeekCourse;
}
