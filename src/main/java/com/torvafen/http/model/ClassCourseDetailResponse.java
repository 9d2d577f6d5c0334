package com.torvafen.http.model;

import java.io.Serializable;

public class ClassCourseDetailResponse implements Serializable {
}
