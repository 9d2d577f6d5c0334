package com.torvafen.http.model;

import java.io.Serializable;

public class GraduatedClassTeacherResponse implements Serializable {
    public String teacherPicture;
    public String teacherName;
}
