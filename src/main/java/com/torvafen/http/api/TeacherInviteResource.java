package com.torvafen.http.api;

public class TeacherInviteResource {

    private static TeacherInviteResource instance = null;

    private TeacherInviteResource(){
    }

    /**
     * Lazily creates one shared instance on the first call, then returns it.
     */
    public static final TeacherInviteResource getInstance() {
        if (instance == null) {
            instance = new TeacherInviteResource();
        }
        return instance;
    }


}
