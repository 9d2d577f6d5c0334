/*
 * Has a private constructor and a static field of its own type that starts out null.
 */
package com.torvafen.http.api;

public class LaunchAdResource {

    private static LaunchAdResource instance = null;

    private LaunchAdResource() {
    }
}
