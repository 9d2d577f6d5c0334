package com.torvafen.hedone.api;

public class TeacherResourceImpl {

    private TeacherResourceImpl() {
    }

    private static TeacherResourceImpl instance = null;

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static final TeacherResourceImpl getInstance() {
        if (instance == null)
            instance = new TeacherResourceImpl();
        return instance;
    }

}
