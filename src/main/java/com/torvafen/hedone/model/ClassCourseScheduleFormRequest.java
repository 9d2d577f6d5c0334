package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassCourseScheduleFormRequest implements Serializable {
    public byte[] attachBytes;
    public ClassCourseScheduleDTO classCourseRequest;
}
