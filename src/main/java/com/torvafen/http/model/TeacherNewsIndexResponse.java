package com.torvafen.http.model;

import java.io.Serializable;
import java.util.List;

public class TeacherNewsIndexResponse implements Serializable {
    public List<TeacherNewsDTO> teacherNews;
}
