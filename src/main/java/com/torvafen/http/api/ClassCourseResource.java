/*
 * Only this class can construct itself; the static instance slot starts null.
 */
package com.torvafen.http.api;

public class ClassCourseResource {
    private static ClassCourseResource instance = null;

    private ClassCourseResource() {
    }
}
