/*
 * Private constructor confines creation to this class; instance begins as null.
 */
package com.torvafen.http.api;

public class ClassGroupMenuResource {
    private static ClassGroupMenuResource instance = null;

    private ClassGroupMenuResource() {
    }
}
