/*
 * Creation is limited to this class by its private constructor.
 */
package com.torvafen.http.api;

public class ClassGroupResource {
    private static ClassGroupResource instance = null;

    private ClassGroupResource() {
    }
}
