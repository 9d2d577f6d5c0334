/*
 * Declares only a private constructor and a static instance field that starts as null.
 */
package com.torvafen.http.api;

public class ClassResource_V2 {

    private static ClassResource_V2 instance = null;

    private ClassResource_V2() {
        super();
    }
}
