package com.torvafen.hedone.api;

public class TeacherAttendanceResourceImpl {
    private static TeacherAttendanceResourceImpl instance = null;

    private TeacherAttendanceResourceImpl() {
    }

    // Lazily created shared instance
    public static final TeacherAttendanceResourceImpl getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new TeacherAttendanceResourceImpl();
        }
        return instance;
    }
}
