/*
 * Holds a static instance field, and its private constructor stops other classes from creating
 * one.
 */
package com.torvafen.http.api;

public class VersionResource_SM {

    private static VersionResource_SM instance = null;
    
    private VersionResource_SM() {}
}
