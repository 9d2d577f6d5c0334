/*
 * Constructor is private, so instances can only come from inside this class.
 */
package com.torvafen.http.api;

public class ClassAlbumResource {
    private static ClassAlbumResource instance = null;

    private ClassAlbumResource() {
    }
}
