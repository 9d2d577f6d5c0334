/*
 * Holds a static instance field, and its private constructor stops other classes from creating
 * one.
 */
package com.torvafen.http.api;

public class VersionResource {

    private static VersionResource instance = null;
    
    private VersionResource() {}

}
