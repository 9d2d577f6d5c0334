/*
 * Its private constructor prevents outside instantiation; a static field holds the single slot.
 */
package com.torvafen.http.api;

public class PermissionResource {
    private static PermissionResource instance = null;
    private PermissionResource(){

    }

}
