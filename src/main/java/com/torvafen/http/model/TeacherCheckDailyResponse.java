package com.torvafen.http.model;

import java.io.Serializable;

public class TeacherCheckDailyResponse implements Serializable {
}
