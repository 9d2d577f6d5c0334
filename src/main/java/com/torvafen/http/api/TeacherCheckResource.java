/*
 * Holds only a private constructor and a static instance field that starts out null.
 */
package com.torvafen.http.api;

public class TeacherCheckResource {

    private static TeacherCheckResource instance = null;

    private TeacherCheckResource(){
    }

}
