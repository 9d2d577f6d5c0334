/*
 * Has a private constructor and a static instance field that starts as null, so no outside code
 * can create an instance.
 */
package com.torvafen.http.api;

public class ClassMomentResource {

    private static ClassMomentResource instance = null;

    private ClassMomentResource() {
    }
}
